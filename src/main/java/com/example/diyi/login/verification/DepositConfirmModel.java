/*
 * Finishes or abandons a deposit after the apply step. confirmDeposit sends the order id to the
 * confirm endpoint, and cancelDeposit sends the order id plus an IsSetCellFault flag to the cancel
 * endpoint. Replies are mapped onto a ConfirmCallback whose failure carries only a message. Each
 * outcome is written to the deposit log with the mobile, the order id, and either the cell type or
 * whether the cell is set faulty. In every branch the log is written before the callback runs.
 */
package com.example.diyi.login.verification;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.cabinet.DepositConfirmView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.example.diyi.net.response.DepositConfirmExpressInEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 暂存确认与取消 业务实现
 *
 */
public class DepositConfirmModel extends BasePresenter implements DepositConfirmView {

    public DepositConfirmModel(Context context) {
        super(context);
    }

    /**
     * Only the order id is sent to the server. mobile and cellType appear only in the log entries.
     */
    @Override
    public void confirmDeposit(String mobile, int cellType, long orderId, ConfirmCallback<DepositConfirmExpressInEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PreDepositOrderId", orderId);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmDepositIn(body))
            .subscribe(new ApiObserver<DepositConfirmExpressInEntity>() {
                @Override
                public void onError2(int code, String message) {
                    LogFacade.insertAlarmLog(context, "暂存日志", "确认入库异常,errorMsg:" + message, "用户:" + mobile + ",单号:" + orderId + ",格口:" +
                        cellType);
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(DepositConfirmExpressInEntity data) {
                    // A null reply or a false confirm flag is a failure. The caller gets the
                    // server's confirm message, or a fixed text when the reply is null.
                    if (data != null && data.isIsConfirmSuccess()) {
                        LogFacade.insertOperateLog(context, "暂存日志", "确认入库成功", "用户:" + mobile + ",单号:" + orderId + ",格口:" + cellType);
                        callback.onSuccess(data);
                    } else {
                        LogFacade.insertAlarmLog(context, "暂存日志", "确认入库失败,errorMsg:" + (data != null ? data.getConfirmMsg() : "返回数据空"),
                            "用户:" + mobile + ",单号:" + orderId + ",格口:" + cellType);
                        callback.onFailure(data != null ? data.getConfirmMsg() : "返回数据空");
                    }
                }
            });
    }

    /**
     * isFault is sent unchanged, but the logs treat only 1 as faulty; for example 2 is sent as 2
     * and logged as not faulty.
     */
    @Override
    public void cancelDeposit(String mobile, long orderId, int isFault, ConfirmCallback<DepositCancelApplyExpressInEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PreDepositOrderId", orderId);
        params.put("IsSetCellFault", isFault);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().cancelDepositIn(body))
            .subscribe(new ApiObserver<DepositCancelApplyExpressInEntity>() {
                @Override
                public void onError2(int code, String message) {
                    LogFacade.insertAlarmLog(context, "暂存日志", "取消申请入库异常,errorMsg:" + message, "用户:" + mobile + ",单号:" + orderId +
                        ",格口是否设置故障:" + (isFault == 1 ? "是" : "否"));
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(DepositCancelApplyExpressInEntity data) {
                    if (data != null && data.isIsCancelSuccess()) {
                        LogFacade.insertOperateLog(context, "暂存日志", "取消申请入库成功", "用户:" + mobile + ",单号:" + orderId + ",格口是否设置故障:" + (isFault !=
                            1 ? "否" : "是"));
                        callback.onSuccess(data);
                    } else {
                        LogFacade.insertAlarmLog(context, "暂存日志", "取消申请入库失败,errorMsg:" + (data != null ? data.getCancelMsg() : "返回数据空"),
                            "用户:" + mobile + ",单号:" + orderId + ",格口是否设置故障:" + (isFault != 1 ? "否" : "是"));
                        // On refusal the caller gets a fixed "cancel failed" text, while the
                        // server's cancel message goes only to the alarm log.
                        callback.onFailure("取消失败");
                    }
                }
            });
    }
}
