/*
 * Drives creating a delivery order before a cell is opened. It lists the operator's express
 * companies from their local account and fetches the counts of available cells. It also looks up
 * receiver details by tracking number, checks the form fields and fetches the account balance.
 * Finally it applies to the server for a cell. The requesting and lastExpressNo fields
 * de-duplicate tracking-number lookups. The two observer fields keep in-flight calls so that
 * clearData can dispose them. currentBox holds the cell granted by the last successful apply and
 * is exposed through getBox. A successful apply also posts the same kind of BoxEvent that
 * ConfirmDeliverPresenter.bindBox posts.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import app.serial.core.event.BoxEvent;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.SmartBoxModel;
import com.example.diyi.domain.Account;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.facade.AccountFacade;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.ApplyExpressInEntity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.ExpressInfoEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.vo.AutoGetVO;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class CreateOrderPresenter extends BasePresenter implements SmartBoxModel {
    private String logTag = "CreateOrderOneStep";
    /**
     * Becomes true when a lookup starts and is cleared by that lookup's response or by clearData.
     */
    private boolean requesting = false;
    /**
     * The tracking number of the newest lookup. It is used both to drop repeated requests and to
     * reject replies for other numbers.
     */
    private String lastExpressNo = "";
    /**
     * Stays null until queryOrderIdByCode succeeds. clearData does not reset it.
     */
    private Box currentBox = null;
    /**
     * Kept so the lookup can be disposed by clearData, or when a lookup for a different number
     * replaces it.
     */
    private ApiObserver<ExpressInfoEntity> expressInfoCall = null;
    private ApiObserver<SmartVerificationEntity> verificationCall = null;

    public CreateOrderPresenter(Context context) {
        super(context);
    }

    @Override
    public Box getBox() {
        return currentBox;
    }

    @Override
    public void clearData() {
        // Disposes any pending lookup and balance check, then clears the flag so that the next
        // queryAutoGetResult always sends a new request.
        if (expressInfoCall != null) {
            expressInfoCall.dispose();
        }
        expressInfoCall = null;
        if (verificationCall != null) {
            verificationCall.dispose();
        }
        verificationCall = null;
        requesting = false;
    }

    @Override
    public ArrayList<KuaiDiVO> getKuaiDiList() {
        ArrayList<KuaiDiVO> kuaiDiList = new ArrayList<>();
        // The account is found by operator name. A missing account, or a null or empty company
        // string, gives an empty list.
        Account account = AccountFacade.getAccount(context, BaseApplication.getInstance().getOperatorName());
        if (account != null) {
            String kuaiDi = account.expressCompany;
            kuaiDi = kuaiDi == null ? "" : kuaiDi;
            if (!"".equals(kuaiDi)) {
                // The string is read as pairs of fields: each odd-index field together with the
                // field before it forms one KuaiDiVO. For example "A,1,B,2,C,1" gives ("1","A")
                // and ("2","B"), and the last pair is dropped because "1" is already in mIds. An
                // unpaired trailing field is ignored.
                String[] kuaiDi1 = kuaiDi.split(",");
                String mIds = "";
                for (int i = 1; i < kuaiDi1.length; i += 2) {
                    // The duplicate check looks for the whole id among the comma-joined ids.
                    if (!("," + mIds).contains("," + kuaiDi1[i] + ",")) {
                        mIds += kuaiDi1[i] + ",";
                        kuaiDiList.add(new KuaiDiVO(kuaiDi1[i], kuaiDi1[i - 1]));
                    }
                }
            }
        }
        return kuaiDiList;
    }

    @Override
    public void queryCodeLength(AutoGetCallback<int[]> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        SignatureUtils.addSignature(params, authToken);
        String data = RequestParams.toJsonString(params);
        RequestBody body = RequestParams.toRequestBody(data);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getCellCount(body)).subscribe(new ApiObserver<List<CellCountEntity>>() {
            @Override
            public void onSuccess(List<CellCountEntity> cellCountEntities) {
                if (cellCountEntities != null) {
                    // [type]: available cells, [type + 5]: available rent cells, [10]: cell count of type 4
                    int[] lengths = new int[11];
                    // Holds the cell count of the type-4 entry and stays 0 when no such entry is
                    // returned.
                    int i = 0;
                    for (int i1 = 0; i1 < cellCountEntities.size(); i1++) {
                        CellCountEntity cte = cellCountEntities.get(i1);
                        // For example, an entry of type 2 with 3 available cells and 1 available
                        // rent cell sets lengths[2]=3 and lengths[7]=1. A later entry of the same
                        // type overwrites these values.
                        lengths[cte.getCellType()] = cte.getCellAvailableCount();
                        lengths[cte.getCellType() + 5] = cte.getRentCellAvailableCount();
                        if (cte.getCellType() == 4) {
                            i = cte.getCellCount();
                        }
                    }
                    lengths[10] = i;
                    callback.onResult(0, lengths);
                }
            }

            @Override
            public void onError2(int code, String errorMsg) {
                callback.onError(0, errorMsg);
            }
        });
    }

    @Override
    public void queryAutoGetResult(String expressNo, List<KuaiDiVO> list, AutoGetCallback<AutoGetVO> callback) {
        // While a lookup is in flight, a request for the same number returns at once without any
        // callback. A request for a different number disposes the old observer first, so only the
        // newest lookup can report.
        if (requesting) {
            if (expressNo.equals(lastExpressNo)) {
                return;
            }
            if (expressInfoCall != null) {
                expressInfoCall.dispose();
            }
        }
        requesting = true;
        lastExpressNo = expressNo;
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        // The lookup and the balance check use buildStringParams and getSmartBoxApi, whereas the
        // apply and count calls use the V2 parameters and getSmartBoxService.
        Map<String, String> params = RequestParams.buildStringParams(deviceSn);
        params.put("ExpressNo", expressNo);
        params.put("AccountName", BaseApplication.getInstance().getOperatorName());
        SignatureUtils.addSignature(params, authToken);
        String data = RequestParams.toJsonString(params);
        RequestBody body = RequestParams.toRequestBody(data);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getExpressInfo(body)).subscribe(expressInfoCall = new ApiObserver<ExpressInfoEntity>() {
            @Override
            public void onSuccess(ExpressInfoEntity entity) {
                // A reply whose order number differs from the latest requested number is reported
                // as "未找到" (not found), so an earlier lookup cannot fill in the form.
                if ((entity != null && entity.getOrderNo() != null) && !entity.getOrderNo().equals(lastExpressNo)) {
                    callback.onError(0, "未找到");
                    return;
                }
                requesting = false;
                ArrayList<KuaiDiVO> mKuaiDis = new ArrayList<>();
                // When details exist, the first detail's company id selects at most one entry from
                // list, the first whose code matches. If none matches, the company list is empty.
                // Without details, a result is still given when the receiver mobile is exactly 11
                // characters long, with an empty company list.
                if (entity.getDetailsList() != null && entity.getDetailsList().size() > 0) {
                    String companyId = entity.getDetailsList().get(0).getExpressCompanyId();
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        if (list.get(i1).getCode().equals(companyId)) {
                            mKuaiDis.add(list.get(i1));
                            break;
                        }
                    }
                    AutoGetVO autoGetVO = new AutoGetVO(entity.getReceiverMobile(), mKuaiDis, entity.getOrderNo());
                    callback.onResult(0, autoGetVO);
                } else {
                    if (entity.getReceiverMobile() != null && entity.getReceiverMobile().length() == 11) {
                        AutoGetVO autoGetVO = new AutoGetVO(entity.getReceiverMobile(), mKuaiDis, entity.getOrderNo());
                        callback.onResult(0, autoGetVO);
                    } else {
                        callback.onError(0, "未找到");
                    }
                }
            }

            @Override
            public void onError2(int code, String errorMsg) {
                // Messages of 100 characters or more are cut to their first 50 characters before
                // logging; for example, 120 characters become 50 while 99 stay whole. No callback
                // is made on this path.
                LogFacade.insertAlarmLog(context, "接口日志", "单号获取手机号等", errorMsg.length() >= 100 ? errorMsg.substring(0, 50) : errorMsg);
                requesting = false;
            }
        });
    }

    @Override
    public String formatAddress(String kd, String orderNo, String phone) {
        // The checks run in this order: an empty number or phone first, then a number shorter than
        // 8, then a phone that is not 11 long, then a missing company. The first failing check
        // sets the message, and "" means every check passed. For example, orderNo "1234567" with
        // phone "12345678901" returns the number message.
        if ("".equals(orderNo) || "".equals(phone)) {
            return "请填写完整信息！";
        } else if (orderNo.length() < 8) {
            return "请确认单号是否合法";
        } else if (phone.length() != 11) {
            return "请填写正确的手机号！";
        } else if ("".equals(kd)) {
            return "请先选择快递公司！";
        }
        return "";
    }

    @Override
    public void queryAutoGetVerification(AutoGetCallback<SmartVerificationEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParams(deviceSn);
        params.put("AccountType", String.valueOf(BaseApplication.getInstance().getRoleType()));
        params.put("Phone", BaseApplication.getInstance().getOperatorName());
        SignatureUtils.addSignature(params, authToken);
        String data = RequestParams.toJsonString(params);
        RequestBody body = RequestParams.toRequestBody(data);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getSmartVerification(body)).subscribe(verificationCall = new ApiObserver<SmartVerificationEntity>() {
            @Override
            public void onSuccess(SmartVerificationEntity entity) {
                // The returned fee is stored on the local account before the entity is handed to
                // the caller.
                AccountFacade.updateAccountFee(context, BaseApplication.getInstance().getOperatorName(), String.valueOf(entity.getAccountFee()));
                callback.onResult(0, entity);
            }

            @Override
            public void onError2(int code, String errorMsg) {
                callback.onError(0, errorMsg);
                LogFacade.insertAlarmLog(context, "接口日志", "用户余额查询", errorMsg.length() >= 100 ? errorMsg.substring(0, 50) : errorMsg);
            }
        });
    }

    @Override
    public void queryOrderIdByCode(String expressNo, String phone, String expressCompanyId, int codeLength, AutoGetCallback<Long> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // codeLength is sent as the requested cell type, and the ids already selected are sent so
        // the server can exclude them.
        params.put("CellType", String.valueOf(codeLength));
        params.put("ExcludeCellSn", BaseApplication.getInstance().getSelectedIds());
        params.put("ExpressNo", expressNo);
        params.put("ReceiverMobile", phone);
        params.put("ExpressCompanyId", expressCompanyId);
        SignatureUtils.addSignature(params, authToken);
        String data = RequestParams.toJsonString(params);
        RequestBody body = RequestParams.toRequestBody(data);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().applyExpressIn(body)).subscribe(new ApiObserver<ApplyExpressInEntity>() {
            @Override
            public void onSuccess(ApplyExpressInEntity entity) {
                String roleName = BaseApplication.getInstance().getRoleName(0);
                if (entity != null && entity.isApplySuccess()) {
                    // A granted apply without a cell number is reported using the p_code_box_null
                    // string resource.
                    if ("".equals(entity.getCellSn()) || entity.getCellSn() == null) {
                        callback.onError(0, context.getString(R.string.p_code_box_null));
                        return;
                    }
                    Box box = BoxFacade.getBoxByNo(Integer.parseInt(entity.getCellSn()));
                    if (box == null) {
                        LogFacade.insertAlarmLog(context, "接口日志", "申请入库", BaseApplication.getInstance().getOperatorName() + "申请入库时接口返回格口:" + entity.getCellSn() + "有误");
                        callback.onError(0, "格口信息错误");
                    } else {
                        // The granted cell is stored for getBox, the open event is posted, and the
                        // server's order id is what onResult receives.
                        currentBox = box;
                        BoxEvent boxEvent = new BoxEvent(1000, logTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo());
                        EventBus.getDefault().post(boxEvent);
                        LogFacade.insertOperateLog(context, "派件日志", "申请入库", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "申请入库成功:" + expressNo + ",格口:" + entity.getCellSn());
                        callback.onResult(0, entity.getOrderId());
                    }
                } else if (entity != null && !entity.isApplySuccess() && !"".equals(entity.getApplyMsg())) {
                    // A refusal that comes with a message is passed on without any log entry.
                    callback.onError(0, entity.getApplyMsg());
                } else {
                    LogFacade.insertAlarmLog(context, "接口日志", "申请入库", BaseApplication.getInstance().getOperatorName() + "申请入库时接口返回数据异常,单号:" + expressNo);
                    callback.onError(0, "请求数据异常");
                }
            }

            @Override
            public void onError2(int code, String errorMsg) {
                LogFacade.insertAlarmLog(context, "接口日志", "申请入库", BaseApplication.getInstance().getOperatorName() + "申请入库时接口请求异常,单号:" + expressNo);
                // An empty error message is replaced with the generic "request data error" text.
                callback.onError(0, "".equals(errorMsg) ? "请求数据异常" : errorMsg);
            }
        });
    }
}
