/*
 * Backs an entry form. It fills the courier company choice, validates the entered code, phone and
 * company before asking the model for an order id, and applies the model's recognition result for
 * a code to the view. initData loads the courier list into kuaiDiList, which showCompany and
 * getKuaiDiEntries then reuse. The operator's usual company is read in initData and rewritten in
 * showCompany. Other calls fetch print parameters behind a loading dialog and run a balance
 * verification. Its low-balance notice appears only while an application-wide ready flag is false.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.KuaiDiPresenter;
import com.example.diyi.contract.SettingsView;
import com.example.diyi.contract.SmartBoxModel;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.facade.AccountFacade;
import com.example.diyi.model.impl.CreateOrderPresenter;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.vo.AutoGetVO;

import java.util.ArrayList;

public class SendOrderPresenter extends BasePresenter<SettingsView, SmartBoxModel> implements KuaiDiPresenter<SettingsView> {
    /**
     * Courier entries from the model. This is null until initData runs, and showCompany and
     * getKuaiDiEntries use it as loaded.
     */
    private ArrayList<KuaiDiVO> kuaiDiList = null;
    private LoadingDialog loadingDialog;
    /**
     * Last id delivered by queryOrderIdByCode and returned by getTimeout; it stays -1 until a
     * result arrives.
     */
    private long taskId = -1;

    public SendOrderPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);// 不能手动取消加载进度dialog
        loadingDialog.setCanceledOnTouchOutside(false);// 不能手动取消加载进度dialog
    }

    @Override
    public void initData() {
        if (hasView() && hasModel()) {

            kuaiDiList = getModel().getKuaiDiList();
            // Company code saved for the current operator, under the same key that showCompany
            // writes through updateUsualCompany.
            String expName = AccountFacade.getUsualCompany(context,
                    BaseApplication.getInstance().getOperatorName());
            // The first entry whose code equals it is shown as code and name. With no match, or a
            // null expName (equals(null) is false), the view is left unchanged.
            for (int i = 0; i < kuaiDiList.size(); i++) {
                if (kuaiDiList.get(i).getCode().equals(expName)) {
                    getView().showVersion(kuaiDiList.get(i).getCode());
                    getView().showSerial(kuaiDiList.get(i).getName());
                    break;
                }
            }

        }
    }

    @Override
    public void resumeScan() {
        if (hasView() && hasModel()) {
            String code = getView().getName();
            String phone = getView().getReceiverPhone();
            String company = getView().getExpressCompany();
            // A non-empty string from formatAddress is the validation error, and it stops the
            // request.
            String errMessage = getModel().formatAddress(company, code, phone);
            if (!"".equals(errMessage)) {
                getView().showMessage(0, errMessage);
                return;
            }
            //判断网络是否链接
            if (!AppUtil.isNetworkAvailable(context)) {
                getView().showMessage(0, context.getResources()
                        .getString(R.string.l_not_net));
                return;
            }
            // Rejects the request while the device clock reads earlier than a fixed
            // epoch-millisecond threshold.
            if (System.currentTimeMillis() < 1494214416000L) {
                getView().showMessage(0, context.getResources()
                        .getString(R.string.l_p_c_time_not));
                return;
            }

            // Reached only after every check passes, so an early return leaves the view's settings
            // alone.
            getView().resetSettings();
            int limit = getView().getLimit();
            // A result only stores the id in taskId. An error calls saveSettings before showing
            // the message, and is dropped if no view is attached.
            getModel().queryOrderIdByCode(code, phone, company, limit,
                    new SmartBoxModel.AutoGetCallback<Long>() {

                        @Override
                        public void onResult(int id, Long orderIds) {
                            taskId = orderIds;
                        }

                        @Override
                        public void onError(int id, String msg) {
                            if (!hasView()) {
                                return;
                            }
                            getView().saveSettings();
                            getView().showMessage(0, msg);
                        }
                    });
        }
    }

    @Override
    public void stopScan() {
        getModel().clearData();
    }

    @Override
    public ArrayList<KuaiDiVO> getKuaiDiEntries() {
        return kuaiDiList;
    }

    @Override
    public void showCompany(String code) {
        if (hasModel()) {
            // The model matches the code against the loaded courier list; errors are ignored.
            getModel().queryAutoGetResult(code, kuaiDiList,
                    new SmartBoxModel.AutoGetCallback<AutoGetVO>() {

                        @Override
                        public void onResult(int id, AutoGetVO vo) {
                            if (!hasView() || vo == null) {
                                return;
                            }

                            // A result whose order number differs from the code now in the view is
                            // dropped. A null order number is accepted.
                            if (vo.getOrderNo() != null && !getView().getName().equals(vo.getOrderNo())) {
                                return;
                            }

                            // The mobile is shown only when it has at least 11 characters.
                            if(!TextUtils.isEmpty(vo.getMoblie()) && vo.getMoblie().length() >= 11){
                                getView().showNotice(vo.getMoblie());
                            }
                            // With at least one match, the first one is shown and saved as the
                            // operator's usual company, so initData preselects it next time.
                            if(vo.getVos().size() >= 1){
                                getView().showVersion(vo.getVos().get(0).getCode());
                                getView().showSerial(vo.getVos().get(0).getName());
                                AccountFacade.updateUsualCompany(context,
                                        BaseApplication.getInstance()
                                                .getOperatorName(),
                                        vo.getVos().get(0).getCode());
                            }else {
                                // With no match, the full list is offered only when it has more
                                // than one entry; with one entry or none, nothing is shown.
                                if (kuaiDiList != null && kuaiDiList.size() > 1) {
                                    getView().showKuaiDiList(kuaiDiList);
                                }
                            }
                        }

                        @Override
                        public void onError(int id, String msg) {

                        }
                    });
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        if (hasModel()) {
            // The result array is read at indexes 0 to 10, so it must hold at least 11 values. An
            // error only hides the dialog.
            getModel().queryCodeLength(new SmartBoxModel.AutoGetCallback<int[]>() {
                @Override
                public void onResult(int id, int[] param) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    if (hasView()) {
                        getView().setPrintParams(param[0], param[1], param[2],
                                param[3], param[4], param[5], param[6],
                                param[7], param[8], param[9], param[10]);
                    }
                }

                @Override
                public void onError(int id, String msg) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * 未选格口时重新获取各类格口数量
     */
    @Override
    public void onNoBoxSelected() {
        showLoading();
    }

    @Override
    public long getTimeout() {
        // Returns the id from the last queryOrderIdByCode result, or -1 before any has arrived.
        return taskId;
    }

    @Override
    public Box getBox() {
        return getModel().getBox();
    }

    @Override
    public void onSubmit() {
        if (hasModel()) {
            getModel().queryAutoGetVerification(new SmartBoxModel.AutoGetCallback<SmartVerificationEntity>() {

                @Override
                public void onResult(int id, SmartVerificationEntity entity) {
                    // A balance type other than 1 always shows the tip, with status true.
                    if (hasView() && entity.getBalanceType() != 1) {
                        getView().showStatusMessage(true, entity.getMessageTip());
                    } else if (hasView() && entity.isRemindBalanceNotEnough() && !"".equals(entity.getRemindBalanceNotEnoughMessage())) {
                        // The low-balance reminder shows only while the ready flag is still false,
                        // and then sets it, so later verifications skip it while the flag stays
                        // true.
                        if (!BaseApplication.getInstance().isReady()) {
                            BaseApplication.getInstance().setReady(true);
                            getView().showStatusMessage(false, entity.getRemindBalanceNotEnoughMessage());
                        }
                    }
                }

                @Override
                public void onError(int id, String msg) {

                }
            });
        }
    }

    @Override
    public SmartBoxModel createModel() {
        // Runs from the base constructor, so it uses only the context the base has already set.
        return new CreateOrderPresenter(context);
    }

    @Override
    public void releaseModel() {
        // Only delegates. Afterwards hasModel() is false, and the methods guarded by it do
        // nothing.
        super.releaseModel();
    }
}
