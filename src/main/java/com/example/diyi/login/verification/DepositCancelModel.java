/*
 * Cancels a pending deposit order when the user goes back, and checks whether an order has been
 * paid. Both methods send the order id as PreDepositOrderId with the device serial, signed with
 * the auth token, and translate the reply into the caller's QueryCallback. Each also writes a
 * deposit log: an operate log for a normal outcome, and an alarm log for transport errors,
 * refusals or empty replies, tagged with mobile and order id. In queryCancelApply the callback
 * runs before the log write; in queryPaidApply the log is written first.
 */
package com.example.diyi.login.verification;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.cabinet.CancelQueryView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.DepositApplyPaidEntity;
import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 暂存返回取消与支付检测 业务实现
 *
 */
public class DepositCancelModel extends BasePresenter implements CancelQueryView {
    public DepositCancelModel(Context context) {
        super(context);
    }

    /**
     * mobile is used only in log text and never sent. IsSetCellFault is sent as the string "0",
     * whereas cancelDeposit in DepositConfirmModel sends a caller-supplied int.
     */
    @Override
    public void queryCancelApply(String mobile, long orderId, QueryCallback<DepositCancelApplyExpressInEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PreDepositOrderId", orderId);
        params.put("IsSetCellFault", "0");
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().cancelDepositIn(body))
            .subscribe(new ApiObserver<DepositCancelApplyExpressInEntity>() {
                @Override
                public void onError2(int code, String message) {
                    callback.onFailure(code, message);
                    LogFacade.insertAlarmLog(context, "暂存日志", "(返回)取消申请入库异常,errorMsg:" + message, "用户:" + mobile + ",单号:" + orderId);
                }

                @Override
                public void onSuccess(DepositCancelApplyExpressInEntity data) {
                    // Cancellation counts only when the reply exists and its cancel flag is set.
                    // Otherwise the caller gets code 0 with the server's cancel message, or a
                    // fixed text for a null reply, and the same text is put in the alarm log.
                    if (data != null && data.isIsCancelSuccess()) {
                        callback.onSuccess(0, data);
                        LogFacade.insertOperateLog(context, "暂存日志", "(返回)取消申请入库成功", "用户:" + mobile + ",单号:" + orderId);
                    } else {
                        callback.onFailure(0, data != null ? data.getCancelMsg() : "返回数据空");
                        LogFacade.insertAlarmLog(context, "暂存日志", "(返回)取消申请入库失败,errorMsg:" + (data != null ? data.getCancelMsg() : "返回数据空"),
                            "用户:" + mobile + ",单号:" + orderId);
                    }
                }
            });
    }

    /**
     * Only the order id is sent. Any non-null reply is a success whether the order is paid or not,
     * so the caller must read isIsPaid itself.
     */
    @Override
    public void queryPaidApply(String mobile, long orderId, QueryCallback<DepositApplyPaidEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PreDepositOrderId", orderId);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().checkApplyPaid(body))
            .subscribe(new ApiObserver<DepositApplyPaidEntity>() {
                @Override
                public void onError2(int code, String message) {
                    LogFacade.insertAlarmLog(context, "暂存日志", "暂存支付检测:异常errorMsg" + message, "用户:" + mobile + ",单号:" + orderId);
                    callback.onFailure(code, message);
                }

                @Override
                public void onSuccess(DepositApplyPaidEntity data) {
                    // The operate log records the paid state read from the reply. A null reply is
                    // the only case reported as a failure, with code 0.
                    if (data != null) {
                        LogFacade.insertOperateLog(context, "暂存日志", "暂存支付检测:" + (data.isIsPaid() ? "已支付" : "未支付"), "用户:" + mobile + ",单号:" +
                            orderId);
                        callback.onSuccess(0, data);
                    } else {
                        LogFacade.insertAlarmLog(context, "暂存日志", "暂存支付检测:返回数据未空", "用户:" + mobile + ",单号:" + orderId);
                        callback.onFailure(0, "支付检测接口返回数据为空");
                    }
                }
            });
    }
}
