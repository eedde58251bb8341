/*
 * Exchanges SMS status data with the backend for user orders. sendSmsInfo uploads a list of SMS
 * records, and querySmsInfo fetches records matching a search key. Both build device parameters,
 * sign them with the stored auth token, and send them as a JSON body through ApiManager. Results
 * go to a SmsInfoCallback, and request errors are written to the alarm log.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.SmsModel;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.UserOrderSmsInfo;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.service.data.sync.JsonSerializers;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class OrderSmsRepository extends BasePresenter implements SmsModel {

    public OrderSmsRepository(Context context) {
        super(context);
    }

    /**
     * 回调短信发送状态
     *
     * @param userOrderSmsInfoList 需要提交的短信内容和状态
     * @param smsInfoCallback      回调函数
     */
    @Override
    public void sendSmsInfo(List<UserOrderSmsInfo> userOrderSmsInfoList, final SmsInfoCallback<BaseEntity> smsInfoCallback) {
        // The whole list is turned into one JSON string under SmsLists, so the server gets it as a
        // single string field alongside the device parameters.
        Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        params.put("SmsLists", JsonSerializers.toUserOrderSmsJson(userOrderSmsInfoList));
        SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody userOrderRequestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().submitSmsStatus(userOrderRequestBody)).subscribe(new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // The server's execute flag decides the outcome; on false the caller receives the
                // server's message as the failure text.
                if (baseEntity.isExcuteResult()) {
                    smsInfoCallback.onSuccess(baseEntity);
                } else {
                    smsInfoCallback.onFailure(baseEntity.getExcuteMsg());
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                // The caller always gets an empty failure string on request errors; the actual
                // errorMsg is kept only in the alarm log.
                smsInfoCallback.onFailure("");
                LogFacade.insertAlarmLog(context, "接口日志", "短信状态查询", "errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void querySmsInfo(String seachKey, final SmsInfoCallback<List<UserOrderSmsInfo>> smsInfoCallback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParams(deviceSn);
        // The search key is sent exactly as given, under the field name SeachKey.
        params.put("SeachKey", seachKey);
        SignatureUtils.addSignature(params, authToken);
        RequestBody userOrderRequestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().queryUserOrderSms(userOrderRequestBody)).subscribe(new ApiObserver<List<UserOrderSmsInfo>>() {
            @Override
            public void onSuccess(List<UserOrderSmsInfo> requestInfoList) {
                // The returned list is handed over as received, with no filtering or empty-list
                // check.
                smsInfoCallback.onSuccess(requestInfoList);
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                smsInfoCallback.onFailure("");
                LogFacade.insertAlarmLog(context, "接口日志", "用户订单查询", "errorMsg:" + errorMsg);
            }
        });
    }
}
