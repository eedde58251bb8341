/*
 * Drives recycling of parcels already in the locker. queryOrdersInBox lists the orders,
 * countOrderInBox applies for an express-out, and updateOrderInBox confirms it. A successful
 * application opens the returned cell through an EventBus BoxEvent and stores the server's
 * preSendOrderId in a field, which the confirm step sends back, so updateOrderInBox must follow a
 * successful countOrderInBox on the same instance. Every request builds a map from the device
 * serial number, adds the account id and request fields, signs it with the auth token and posts it
 * as JSON through ApiManager. Outcomes reach the caller through OrderInBoxCallback, always with 0
 * as the code, and are also written to the operation or alarm log.
 */
package com.example.diyi.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.OrderInBoxModel;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import app.serial.core.event.BoxEvent;

/**
 * describe：快递回收的M层
 */
public class ExpressRecyclePresenter extends BasePresenter implements OrderInBoxModel {

    /**
     * Written only by a successful application in countOrderInBox and read by updateOrderInBox; it
     * stays 0 until the first success and keeps the last id afterwards.
     */
    private long preSendOrderId;

    public ExpressRecyclePresenter(Context context) {
        super(context);
        BaseApplication.getInstance().getRoleName(0);
    }

    /**
     * Posts a BoxEvent with code 1000 and 0 as the third argument, aimed at the box's desk number
     * and its box number on that desk; a null box is ignored and nothing is posted.
     */
    public void postRecycleEvent(Box box, String windowsName) {
        if (null == box){
            return;
        }
        EventBus.getDefault().post(new BoxEvent(1000, windowsName, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void queryOrderByBox(Box box, String windowsName) {
        if (null == box){
            return;
        }
        // Same event as postRecycleEvent except the third argument is 1; a null box is likewise
        // ignored.
        EventBus.getDefault().post(new BoxEvent(1000, windowsName, 1, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void queryOrdersInBox(OrderInBoxCallback<List<OrderInBoxEntity>> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();
        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        String accountId = String.valueOf(BaseApplication.getInstance().getAccountId());
        map.put("AccountId", accountId);
        map.put("Type", "2");
        map.put("PageSize", "200");
        map.put("LinePosition", "1");
        // Signing comes after every field is in the map, so new fields belong above this call.
        SignatureUtils.addSignature(map, token);
        String jsonData = RequestParams.toJsonString(map);
        RequestBody requestBody = RequestParams.toRequestBody(jsonData);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getOrdersInBox(requestBody))
                .subscribe(new ApiObserver<List<OrderInBoxEntity>>() {
                    @Override
                    public void onSuccess(List<OrderInBoxEntity> data) {
                        if (null != data){
                            callback.onResult(0, data);
                        }else {
                            callback.onError(0, "请求数据异常");
                        }
                    }

                    @Override
                    public void onError2(int code, String message) {
                        callback.onError(0, message);
                    }
                });
    }

    @Override
    public void countOrderInBox(OrderInBoxEntity orderInBox, OrderInBoxCallback<Long> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();

        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        String accountId = String.valueOf(BaseApplication.getInstance().getAccountId());
        map.put("AccountId", accountId);
        map.put("SendOrderId", String.valueOf(orderInBox.getSendOrderId()));//单号
        // Role type 30 sends "313" and any other role sends "309"; updateOrderInBox and
        // OverdueRecyclePresenter.submitBox use the same rule, so they must be changed together.
        map.put("Type", BaseApplication.getInstance().getRoleType() == 30 ? "313" : "309");
        SignatureUtils.addSignature(map, token);
        String jsonData = RequestParams.toJsonString(map);
        RequestBody requestBody = RequestParams.toRequestBody(jsonData);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().applyExpressOut(requestBody))
                .subscribe(new ApiObserver<ApplyExpressOutEntity>() {
                    @Override
                    public void onSuccess(ApplyExpressOutEntity data) {
                        String handleUser = BaseApplication.getInstance().getRoleName(0);
                        if (data != null && data.isIsApplySuccess()) {
                            // An accepted application with a null or empty CellSn is treated as
                            // failed, so no cell opens and preSendOrderId is not updated.
                            if (TextUtils.isEmpty(data.getCellSn())){//如果回收时格口返回的值为空，属于异常
                                callback.onError(0,"格口返回为空请联系管理员");
                                return;
                            }
                            // The server's cell number is looked up as a local Box; for example,
                            // CellSn "12" looks up box number 12, and a number with no local box
                            // falls to the else branch.
                            Box box = BoxFacade.getBoxByNo(Integer.parseInt(data.getCellSn()));
                            if (null != box) {
                                String str = "";
                                // The order here is to post the open event, store the id, write
                                // the operation log and then call back. The door therefore opens
                                // before the caller learns the id.
                                postRecycleEvent(box, "expiredOrder");
                                preSendOrderId = data.getPreSendOrderId();
                                // The log shows the cell recorded on orderInBox, not the CellSn
                                // that the server just returned.
                                str = handleUser + ":" + BaseApplication.getInstance().getOperatorName() + "申请回收成功:" + orderInBox.getExpressNo() + ",格口:" + orderInBox.getCellSn();
                                LogFacade.insertOperateLog(context, "派件日志", "回收操作", str);
                                callback.onResult(0, preSendOrderId);
                            } else {
                                String str = BaseApplication.getInstance().getOperatorName() + "申请回收时接口返回数据异常,单号:" + orderInBox.getExpressNo();
                                LogFacade.insertAlarmLog(context, "接口日志", "申请出库", str);
                                callback.onError(0, "请求数据异常");
                            }

                        } else if (data != null) {
                            // A refusal gives the caller the server's ApplyMsg and logs it as an
                            // alarm; a null response logs nothing.
                            callback.onError(0, data.getApplyMsg());
                            LogFacade.insertAlarmLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getOperatorName() + "申请回收失败,单号:" + orderInBox.getExpressNo() +  ",Msg:" + data.getApplyMsg());
                        }else{
                            callback.onError(0, "请求数据异常");
                        }
                    }

                    @Override
                    public void onError2(int code, String message) {
                        LogFacade.insertAlarmLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getOperatorName() + "申请回收时接口请求异常,单号:" + orderInBox.getExpressNo());
                        callback.onError(0, message);
                    }
                });
    }

    @Override
    public void updateOrderInBox(OrderInBoxEntity orderInBox,String handleUser,OrderInBoxCallback<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();

        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        String accountId = String.valueOf(BaseApplication.getInstance().getAccountId());
        map.put("AccountId", accountId);
        map.put("PreSendOrderId", String.valueOf(preSendOrderId));
        map.put("Type", BaseApplication.getInstance().getRoleType() == 30 ? "313" : "309");
        SignatureUtils.addSignature(map, token);
        String jsonData = RequestParams.toJsonString(map);
        RequestBody requestBody = RequestParams.toRequestBody(jsonData);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressOut(requestBody))
                .subscribe(new ApiObserver<ConfirmExpressOutEntity>() {
                    @Override
                    public void onSuccess(ConfirmExpressOutEntity data) {
                        String roleName = BaseApplication.getInstance().getRoleName(0);
                        String extStr = "";
                        if (data != null && data.isIsConfirmSuccess()) {
                            String name = "";
                            extStr = roleName + ":" + handleUser + "确认回收成功:" + orderInBox.getExpressNo() + ",格口:" + orderInBox.getCellSn();
                            name = "回收操作";
                            LogFacade.insertOperateLog(context, "派件日志", name, extStr);
                            callback.onResult(0, "");
                        } else if (data != null && !data.isIsConfirmSuccess() && !"".equals(data.getConfirmMsg())) {
                            extStr = handleUser + "确认回收失败,单号:" + orderInBox.getExpressNo() + "原因:" + data.getConfirmMsg();
                            LogFacade.insertAlarmLog(context, "派件日志", "确认出库", extStr);
                            callback.onError(0, data.getConfirmMsg());
                        } else {
                            extStr = handleUser + "确认回收时接口返回数据异常,单号:" + orderInBox.getExpressNo();
                            LogFacade.insertAlarmLog(context, "接口日志", "确认回收", extStr);
                            callback.onError(0, "请求数据异常");
                        }
                    }

                    @Override
                    public void onError2(int code, String message) {
                        // A transport failure is logged as an alarm with the order's express
                        // number, and only the message reaches the caller, with 0 as the code.
                        LogFacade.insertAlarmLog(context, "接口日志", "确认回收", handleUser + "确认回收时接口请求异常,单号:" + orderInBox.getExpressNo());
                        callback.onError(0, message);
                    }
                });
    }
}
