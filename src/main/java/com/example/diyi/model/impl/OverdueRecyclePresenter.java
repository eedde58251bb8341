/*
 * Backs manual recycling of overdue parcels. checkBox opens a cell through an EventBus BoxEvent.
 * submitBox confirms an express-out for a preSendOrderId that the caller supplies. queryBoxStatus
 * reports a cell through the setCellFault API, and saveBox only writes a log saying the operator
 * confirmed the parcel as signed for by the user. Requests are built from the device serial
 * number, extra fields and a signature made with the auth token, and sent as JSON through
 * ApiManager. Outcomes reach the caller through BoxStatusCallback and are also written to the
 * operation or alarm log.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.PickupModel;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import app.serial.core.event.BoxEvent;

/**
 * 描述 ：回收超期件的MVP
 */
public class OverdueRecyclePresenter extends BasePresenter implements PickupModel {
    public OverdueRecyclePresenter(Context context) {
        super(context);
    }

    @Override
    public void saveBox(Box box, String windowsName,String expressNo) {
        String str = "";
        String operatorName = BaseApplication.getInstance().getOperatorName();
        String roleName = BaseApplication.getInstance().getRoleName(0);
        str = (roleName + ":" + operatorName )+ "确认单号:" + expressNo + ",格口:" + box.getBoxNo() + "为用户正常签收";
        LogFacade.insertOperateLog(context, "派件日志", "超期回收(手动)", str);
    }

    @Override
    public void checkBox(Box box, String windowsName) {
        // Posts the same open event as ExpressRecyclePresenter.postRecycleEvent, but with no null
        // check, so box must be non-null.
        EventBus.getDefault().post(new BoxEvent(1000, windowsName, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void submitBox(long preSendOrderId, Box box,String expressNo,boolean isFromOverTime,BoxStatusCallback<String> callback) {
        // The operator name is read once, before the request, so every log entry for this call
        // uses the name current at call time.
        String operatorName = BaseApplication.getInstance().getOperatorName();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();

        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        String accountId = String.valueOf(BaseApplication.getInstance().getAccountId());
        map.put("AccountId", accountId);
        map.put("PreSendOrderId", String.valueOf(preSendOrderId));
        // Role type 30 sends "313" and any other role sends "309", matching
        // ExpressRecyclePresenter.
        map.put("Type", BaseApplication.getInstance().getRoleType() == 30 ? "313" : "309");
        SignatureUtils.addSignature(map, token);
        String jsonData = RequestParams.toJsonString(map);
        RequestBody requestBody = RequestParams.toRequestBody(jsonData);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressOut(requestBody))
                .subscribe(new ApiObserver<ConfirmExpressOutEntity>() {
                    @Override
                    public void onSuccess(ConfirmExpressOutEntity data) {
                        String extStr = "";
                        String handleUser = BaseApplication.getInstance().getRoleName(0);
                        if (data != null && data.isIsConfirmSuccess()) {
                            String name = "";
                            if(isFromOverTime){
                                extStr = handleUser + ":" + operatorName + "确认回收成功:" + expressNo + ",格口:" + box.getBoxNo();
                                name = "回收操作(超时自动确认)";
                            }else {
                                extStr = handleUser + ":" + operatorName + "确认回收成功:" + expressNo + ",格口:" + box.getBoxNo();
                                name = "回收操作";
                            }
                            LogFacade.insertOperateLog(context, "派件日志", name, extStr);
                            callback.onSuccess("");
                        } else if ( data != null && !data.isIsConfirmSuccess() && ! "".equals(data.getConfirmMsg())) {
                            extStr = operatorName + "确认回收失败,单号:" + expressNo + "原因:" + data.getConfirmMsg();
                            LogFacade.insertAlarmLog(context, "派件日志", "确认出库", extStr);
                            callback.onFailure(data.getConfirmMsg());
                        }else {
                            extStr = operatorName + "确认回收时接口返回数据异常,单号:" + expressNo;
                            LogFacade.insertAlarmLog(context, "接口日志", "确认出库", extStr);
                            callback.onFailure("请求数据异常");
                        }
                    }

                    @Override
                    public void onError2(int code, String message) {
                        LogFacade.insertAlarmLog(context, "接口日志", "确认出库", operatorName + "确认回收时接口请求异常,单号:" + expressNo );
                        callback.onFailure(message);
                    }
                });
    }

    @Override
    public void queryBoxStatus(int cellSn, String windowsName,String boxNo, BoxStatusCallback<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();

        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        map.put("CellSn", String.valueOf(cellSn));
        SignatureUtils.addSignature(map, token);
        String jsonData = RequestParams.toJsonString(map);
        RequestBody requestBody = RequestParams.toRequestBody(jsonData);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().setCellFault(requestBody))
                .subscribe(new ApiObserver<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity data) {
                        String extStr = "";
                        // Unlike submitBox, the role and operator names are read when the response
                        // arrives.
                        String handleUser = BaseApplication.getInstance().getRoleName(0);
                        String operatorName = BaseApplication.getInstance().getOperatorName();
                        if (data != null && data.isIsSetSuccess()) {
                            extStr = handleUser + ":" + operatorName + "回收单号:" + windowsName + "时,确认"+ cellSn+ "号格口"+ boxNo;
                            LogFacade.insertOperateLog(context, "派件日志", "回收操作", extStr);
                            callback.onSuccess("");
                        }else {
                            extStr = operatorName + "回收设置故障时接口返回数据异常,单号:" + windowsName;
                            LogFacade.insertAlarmLog(context, "接口日志", "格口故障", extStr);
                            callback.onFailure("请求数据异常");
                        }
                    }

                    @Override
                    public void onError2(int code, String message) {
                        // The transport error's code is discarded, and only its message reaches
                        // the callback.
                        LogFacade.insertAlarmLog(context, "接口日志", "格口故障",  BaseApplication.getInstance().getOperatorName() + "回收设置故障时接口请求异常,单号:" + windowsName);
                        callback.onFailure(message);
                    }
                });
    }
}
