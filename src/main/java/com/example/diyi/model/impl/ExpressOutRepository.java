/*
 * Records and confirms the pickup of a returned parcel from a locker cell, and can flag that cell
 * as faulty. saveBoxOrder only writes an operate log. checkBoxState posts a BoxEvent on the
 * default EventBus. submitPickup and setCellFault each build a signed JSON body from device
 * parameters and call the backend. Each server result is reported through the caller's BoxCallback
 * and logged as an operate log on success or an alarm log on failure.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.SendCodeModel;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.brirafen.dynetlib.http.observer.ApiObserver;
import app.serial.core.event.BoxEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.RequestBody;

public class ExpressOutRepository extends BasePresenter implements SendCodeModel {

    public ExpressOutRepository(Context context) {
        super(context);
    }

    @Override
    public void saveBoxOrder(Box box, String boxNo, String orderNo) {
        // No request is sent here; the only effect is one operate log line. The role name gets its
        // colon appended so it joins the operator name directly, and the cell number in the text
        // comes from box rather than the boxNo argument.
        String roleName = BaseApplication.getInstance().getRoleName(0) + ":";
        String operatorName = BaseApplication.getInstance().getOperatorName();
        LogFacade.insertOperateLog(context, "派件日志", "退件操作", roleName + operatorName + "确认单号:" + orderNo + ",格口:" + box.getBoxNo() + "为用户正常签收");
    }

    @Override
    public void checkBoxState(Box box, String boxNo) {
        // The event carries the constant 1000, the boxNo argument, 0, and the desk number and
        // desk-address box number taken from box; any subscriber registered on the default bus
        // receives it.
        BoxEvent boxEvent = new BoxEvent(1000, boxNo, 0, box.getDeskNo(), box.getDeskAddressBoxNo());
        EventBus.getDefault().post(boxEvent);
    }

    @Override
    public void submitPickup(long orderId, final Box box, final String orderNo, int type, final boolean intentFromTimer, final BoxCallback<String> boxCallback) {
        // The operator name is read once, before the request, and kept final, so the callback's
        // log lines name the operator who started the request even if it changes before the reply.
        final String operatorName = BaseApplication.getInstance().getOperatorName();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        // Device serial, account id and orderId (sent as PreSendOrderId) make up the request
        // fields besides Type.
        Map<String, String> smsParam = RequestParams.buildStringParamsV2(deviceSn);
        smsParam.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        smsParam.put("PreSendOrderId", String.valueOf(orderId));

        // Role type 30 sends Type "312"; every other role type sends "310".
        String pickupType = BaseApplication.getInstance().getRoleType() == 30 ? "312" : "310";
        smsParam.put("Type", pickupType);
        // Signing happens after the last put; a field added after this line would be sent but
        // would not have been in the map when the signature was added.
        SignatureUtils.addSignature(smsParam, authToken);
        RequestBody smsRequestBody = RequestParams.toRequestBody(RequestParams.toJsonString(smsParam));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressOut(smsRequestBody)).subscribe(new ApiObserver<ConfirmExpressOutEntity>() {
            @Override
            public void onSuccess(ConfirmExpressOutEntity responseEntity) {
                String roleName = BaseApplication.getInstance().getRoleName(0);
                // Only a non-null entity whose confirm flag is true counts as success;
                // intentFromTimer changes only the log's operation label, and the caller then gets
                // onSuccess with an empty string.
                if (responseEntity != null && responseEntity.isIsConfirmSuccess()) {
                    if (intentFromTimer) {
                        LogFacade.insertOperateLog(context, "派件日志", "退件操作(超时自动确认)", roleName + ":" + operatorName + "确认退件成功:" + orderNo + ",格口:" + box.getBoxNo());
                    } else {
                        LogFacade.insertOperateLog(context, "派件日志", "退件操作", roleName + ":" + operatorName + "确认退件成功:" + orderNo + ",格口:" + box.getBoxNo());
                    }
                    boxCallback.onSuccess("");
                } else {
                    // A refused confirmation with a message passes that message to the caller, for
                    // example a false flag with a non-empty reason. A null entity, or a false flag
                    // with an empty message, falls to the generic branch below.
                    if (responseEntity != null && !responseEntity.isIsConfirmSuccess() && !"".equals(responseEntity.getConfirmMsg())) {
                        LogFacade.insertAlarmLog(context, "派件日志", "确认出库", operatorName + "确认回收失败,单号:" + orderNo + "原因:" + responseEntity.getConfirmMsg());
                        boxCallback.onFailure(responseEntity.getConfirmMsg());
                    } else {
                        LogFacade.insertAlarmLog(context, "接口日志", "确认出库", operatorName + "确认退件时接口返回数据异常,单号:" + orderNo);
                        boxCallback.onFailure("请求数据异常");
                    }
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                // Request-level errors log only the order number and pass the library's errorMsg
                // through unchanged.
                LogFacade.insertAlarmLog(context, "接口日志", "确认出库", operatorName + "确认退件时接口请求异常,单号:" + orderNo);
                boxCallback.onFailure(errorMsg);
            }
        });
    }

    /**
     * Reports cell cellId as faulty, sending it as CellSn. The type parameter is unused.
     */
    @Override
    public void setCellFault(int cellId, String orderNo, String cellNo, int type, final BoxCallback<String> boxCallback) {
        final String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> smsParam = RequestParams.buildStringParamsV2(deviceSn);
        // Only the cell id goes to the server; orderNo and cellNo appear only in log text.
        smsParam.put("CellSn", String.valueOf(cellId));
        SignatureUtils.addSignature(smsParam, authToken);
        RequestBody smsRequestBody = RequestParams.toRequestBody(RequestParams.toJsonString(smsParam));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().setCellFault(smsRequestBody)).subscribe(new ApiObserver<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity baseEntity) {
                String roleName = BaseApplication.getInstance().getRoleName(0);
                // A null entity or a false set flag both take the else branch, and the caller gets
                // the same fixed message for either.
                if (baseEntity != null && baseEntity.isIsSetSuccess()) {
                    // Unlike submitPickup, the operator name is read when the reply arrives, not
                    // when the request was made.
                    LogFacade.insertOperateLog(context, "派件日志", "退件操作", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "退件单号:" + orderNo + "时,确认" + cellId + "号格口" + cellNo);
                    boxCallback.onSuccess("");
                } else {
                    LogFacade.insertAlarmLog(context, "接口日志", "格口故障", BaseApplication.getInstance().getOperatorName() + "退件设置故障时接口返回数据异常,单号:" + orderNo);
                    boxCallback.onFailure("请求数据异常");
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                LogFacade.insertAlarmLog(context, "接口日志", "格口故障", BaseApplication.getInstance().getOperatorName() + "退件设置故障时接口请求异常,单号:" + orderNo);
                boxCallback.onFailure(errorMsg);
            }
        });
    }
}
