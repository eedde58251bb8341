/*
 * Sends cell-related requests to the server and reports each outcome through a StoreCallback, plus
 * one local update posted on the event bus. Each network method follows the same steps: build base
 * parameters from the device serial, add its own fields, sign the map with the auth token,
 * serialise it to a JSON request body, and subscribe to the wrapped service call. Server refusals
 * and transport errors both end in callback.onFailure, so the caller gets one success or one
 * failure per request. No state is kept between calls.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.NetworkModel;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import app.serial.core.event.BoxEvent;

import java.util.Map;

import okhttp3.RequestBody;

public class CellOperationApi extends BasePresenter implements NetworkModel {


    public CellOperationApi(Context context) {
        super(context);
    }

    @Override
    public void updateBoxCode(Box mBoxBean, String messageContent) {
        // No server call is made here. The box's desk number and address-box number travel as the
        // last two BoxEvent arguments, and delivery depends on whatever subscribes to BoxEvent.
        BoxEvent boxEvent = new BoxEvent(1000, messageContent, 0, mBoxBean.getDeskNo(), mBoxBean.getDeskAddressBoxNo());
        org.greenrobot.eventbus.EventBus.getDefault().post(boxEvent);
    }

    /**
     * Reports a fault on cell cellSn, with the remark.
     */
    @Override
    public void setCellFault(String cellSn, String remark, final StoreCallback callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("CellSn", cellSn);
        params.put("Remark", remark);
        // Every field is put into the map before addSignature runs. New fields belong above this
        // call so that they are in the map when it is signed.
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(params));
        // This request goes through getSmartBoxService, while submitOrderId below goes through
        // getSmartBoxApi.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().setCellFault(requestBody)).subscribe(new ApiObserver<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity setCellFaultEntity) {
                // A reply that arrives with IsSetSuccess false still counts as a failure. In both
                // branches the caller receives the server's SetMsg text.
                if (setCellFaultEntity.isIsSetSuccess()) {
                    callback.onSuccess(setCellFaultEntity.getSetMsg());
                } else {
                    callback.onFailure(setCellFaultEntity.getSetMsg());
                }
            }

            @Override
            public void onError2(int code, String message) {
                // For transport or wrapper errors the numeric code is dropped and only the message
                // reaches the caller.
                callback.onFailure(message);
            }
        });
    }

    @Override
    public void confirmExpressOutByPassword(String password, String preSendOrderId, final StoreCallback callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Password", password);
        params.put("PreSendOrderId", preSendOrderId);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(params));
        // Same steps as setCellFault, with Password and PreSendOrderId as the added fields.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressOutByPassword(requestBody)).subscribe(new ApiObserver<ConfirmExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ConfirmExpressOutByPasswordEntity confirmExpressOutByPasswordEntity) {
                // IsConfirmSuccess picks the callback branch, and ConfirmMsg is passed along in
                // either case.
                if (confirmExpressOutByPasswordEntity.isIsConfirmSuccess()) {
                    callback.onSuccess(confirmExpressOutByPasswordEntity.getConfirmMsg());
                } else {
                    callback.onFailure(confirmExpressOutByPasswordEntity.getConfirmMsg());
                }
            }

            @Override
            public void onError2(int code, String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Submits orderId as OrderId; success carries an empty string, and a null body is a failure.
     */
    @Override
    public void submitOrderId(String orderId, final StoreCallback callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("OrderId", orderId);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().submitOrderId(requestBody)).subscribe(new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (baseEntity != null) {
                    // When ExcuteResult is false the server's ExcuteMsg goes to onFailure. Success
                    // passes no message.
                    if (baseEntity.isExcuteResult()) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure(baseEntity.getExcuteMsg());
                    }
                } else {
                    callback.onFailure("接口返回数据未空");
                }
            }

            @Override
            public void onError2(int code, String message) {
                callback.onFailure(message);
            }
        });
    }
}
