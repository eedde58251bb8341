/*
 * Requests the registration QR code used by the forgot-password flow and keeps the subscribing
 * observer in a field so resetCountdown can cancel an outstanding request. The request carries
 * only the device parameters and a signature made from the auth token. On success the caller gets
 * the ExcuteResult string; on failure it gets the server message, and that message is also written
 * to the alarm log.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.ScanModel;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class ForgotPasswordPresenter extends BasePresenter implements ScanModel {

    /**
     * Observer of the most recent request; each call to requestRegisterQrCode replaces it and
     * resetCountdown clears it.
     */
    private ApiObserver<RegisterQrCodeEntity> pendingRequest;

    public ForgotPasswordPresenter(Context context) {
        super(context);
    }


    @Override
    public void resetCountdown() {
        if (pendingRequest != null) {
            // Disposing the observer stops callbacks from a request still in flight; with nothing
            // pending, only the field is cleared.
            pendingRequest.dispose();
        }
        pendingRequest = null;
    }

    @Override
    public void requestRegisterQrCode(SmsCallback<String> callback) {
        String mToken = BaseApplication.getInstance().getAuthToken();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        Map<String, String> map = RequestParams.buildStringParams(deviceSn);
        SignatureUtils.addSignature(map, mToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getRegisterQrCode(requestBody))
                .subscribe(pendingRequest = new ApiObserver<RegisterQrCodeEntity>() {
                    @Override
                    public void onSuccess(RegisterQrCodeEntity data) {
                        callback.onSuccess(data.getExcuteResult());
                    }

                    @Override
                    public void onError2(int code, String message) {
                        callback.onFailure(message);
                        String temp = message;
                        // Messages of 100 characters or more are cut to their first 50 before
                        // logging, so a 120-character message logs 50 characters. The callback
                        // above has already received the full text.
                        if (message.length()>=100){
                            temp = message.substring(0, 50);
                        }
                        LogFacade.insertAlarmLog(context, "接口日志", "忘记密码二维码", temp);
                    }
                });

    }
}
