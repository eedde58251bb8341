/*
 * Lets a user look up orders by phone number and resend the SMS for one selected order. setTip
 * checks the phone, queries the SmsModel, and refills orderList, creating a PackageQueryAdapter
 * the first time data arrives and handing it to the view. setRetryCount toggles the selected row,
 * and onConfirm resends for that row, then calls setTip again with the stored number to refresh
 * the list. A non-cancelable LoadingDialog is shown around each request and dismissed in both
 * callbacks. onCancel empties the list and drops the dialog.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.R;
import com.example.diyi.adapter.PackageQueryAdapter;
import com.example.diyi.contract.CameraPresenter;
import com.example.diyi.contract.OpenDoorView;
import com.example.diyi.contract.SmsModel;
import com.example.diyi.model.impl.OrderSmsRepository;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.UserOrderSmsInfo;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SmsResendPresenter extends BasePresenter<OpenDoorView, SmsModel> implements CameraPresenter<OpenDoorView> {

    /**
     * The adapter is built on this same list instance, so clear and addAll are how new query
     * results reach it.
     */
    private ArrayList<UserOrderSmsInfo> orderList = new ArrayList<>();
    private PackageQueryAdapter orderAdapter;
    private String phoneNumber;
    private LoadingDialog loadingDialog;
    /**
     * Reused for each resend and holds exactly one order when sendSmsInfo is called.
     */
    private ArrayList<UserOrderSmsInfo> selectedOrders = new ArrayList<>();

    public SmsResendPresenter(Context context) {
        super(context);
        // The dialog cannot be dismissed by back or an outside touch, so it stays up until a
        // callback closes it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onConfirm() {
        if (!hasView() || !hasModel()) return;
        if (!AppUtil.isNetworkAvailable(context)) {
            getView().showMessage(0, "抱歉！网络故障，请联系客服");
            return;
        }
        // A negative position means no row is selected; setRetryCount stores -1 when a row is
        // deselected.
        if (orderAdapter == null || orderAdapter.getSelectedPosition() < 0) {
            getView().showMessage(0, "请选择一条记录！");
            return;
        }
        UserOrderSmsInfo orderInfo = orderAdapter.getItem(orderAdapter.getSelectedPosition());
        int s = orderInfo.getSmsSendStatus();
        // Only orders whose SMS status is 3 or 4 may be resent.
        if (s != 3 && s != 4) {
            getView().showMessage(0, "该订单不能重发短信！");
            return;
        }
        selectedOrders.clear();
        selectedOrders.add(orderInfo);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        getModel().sendSmsInfo(selectedOrders, new SmsModel.SmsInfoCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity data) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // After a successful resend the list is queried again with the last phone number.
                // On failure the dialog closes and no message is shown.
                setTip(phoneNumber);
            }

            @Override
            public void onFailure(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void setTip(String phone) {
        if (!hasView() || !hasModel()) return;
        // A phone shorter than 6 characters is rejected before any dialog or request.
        if (phone.length() < 6) {
            getView().showErrorMsg(0,
                    context.getString(R.string.p_f_please_correct_ctx));
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The number is stored before the query returns, so onConfirm's refresh uses it even if
        // this query fails.
        phoneNumber = phone;
        getModel().querySmsInfo(phone, new SmsModel.SmsInfoCallback<List<UserOrderSmsInfo>>() {
            @Override
            public void onSuccess(List<UserOrderSmsInfo> data) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (data != null && data.size() > 0) {
                    orderList.clear();
                    orderList.addAll(data);
                    // The adapter is created and handed to the view only once; later queries reuse
                    // it through notifyDataSetChanged.
                    if (orderAdapter == null) {
                        orderAdapter = new PackageQueryAdapter(context, orderList);
                        getView().handleResult(orderAdapter);
                    }
                    orderAdapter.notifyDataSetChanged();
                } else {
                    // On an empty or null result orderList is not cleared, so the rows from the
                    // previous query stay in the adapter.
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    getView().showErrorMsg(0, context.getString(R.string.p_f_query_null));
                }
            }

            @Override
            public void onFailure(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onCancel() {
        orderList.clear();
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // After this, every show and dismiss call is skipped by its null check, so later
            // requests run without a loading dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void setRetryCount(int pos) {
        // Needs the adapter, which exists only after a query has returned data. Tapping the
        // selected row again clears the selection to -1, and any other position becomes the
        // selection.
        if (pos == orderAdapter.getSelectedPosition()) {
            orderAdapter.setSelectedPosition(-1);
            orderAdapter.notifyDataSetInvalidated();
        } else {
            orderAdapter.setSelectedPosition(pos);
            orderAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public SmsModel createModel() {
        // SMS queries and resends go through an OrderSmsRepository.
        return new OrderSmsRepository(context);
    }
}
