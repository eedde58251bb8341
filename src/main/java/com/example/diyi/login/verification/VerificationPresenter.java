/*
 * Handles the login steps that talk to the smart-box backend: asking the server to send a
 * verification code to a mobile number, checking the code the user enters, and fetching the page
 * URL for QR-code login. Each request is built the same way. A parameter map starts with the
 * device serial, the request fields are added, and a signature made with the app's auth token is
 * attached. The map is then sent as a JSON body through ApiManager.handleResponse and subscribed
 * with an ApiObserver. Every outcome reaches the caller only through its VerificationCallback, and
 * both a rejected business answer and a transport error end in onFailure.
 */
package com.example.diyi.login.verification;

import android.content.Context;
import android.text.TextUtils;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.cabinet.VerificationView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.DepositPageUrlEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Implements VerificationView itself and keeps no state of its own; only loadPageUrl uses the
 * context handed to BasePresenter, for its log entries.
 */
public class VerificationPresenter extends BasePresenter implements VerificationView {

    public VerificationPresenter(Context context) {
        super(context);
    }

    @Override
    public void sendVerificationCode(String mobile, final VerificationView.VerificationCallback<SendVerificationCodeEntity> callback) {
        // The Mobile and Type fields are put into the map before addSignature runs, so keep any
        // new field above that call so the signing step receives the complete map.
        Map<String, String> requestbody = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        requestbody.put("Mobile", mobile);
        requestbody.put("Type", "4");
        SignatureUtils.addSignature(requestbody, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(requestbody));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().sendVerificationCode(body)).subscribe(new ApiObserver<SendVerificationCodeEntity>() {
            @Override
            public void onSuccess(SendVerificationCodeEntity data) {
                // A send the server refused still arrives as a normal response with
                // isIsSendSuccess false. It is reported with code 0 and the server's send message,
                // so the caller handles it on the same failure path as an error.
                if (data.isIsSendSuccess()) {
                    callback.onSuccess(0, data);
                } else {
                    callback.onFailure(0, data.getSendMsg());
                }
            }

            @Override
            public void onError2(int code, String msg) {
                // Transport or server errors pass their own code through, unlike the business
                // failure above, which always reports 0.
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void checkVerificationCode(String mobile, String code,
                                      final VerificationView.VerificationCallback<CheckVerificationCodeEntity> callback) {
        // Has the same request shape as sendVerificationCode, plus the entered Code, and sends the
        // same Type value as the send request.
        Map<String, String> requestbody = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        requestbody.put("Mobile", mobile);
        requestbody.put("Code", code);
        requestbody.put("Type", "4");
        SignatureUtils.addSignature(requestbody, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(requestbody));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().checkVerificationCode(body)).subscribe(new ApiObserver<CheckVerificationCodeEntity>() {
            @Override
            public void onSuccess(CheckVerificationCodeEntity data) {
                // A wrong code arrives as a normal response, so it is mapped to onFailure with code 0
                // and the server's check message.
                if (data.isRight()) {
                    callback.onSuccess(0, data);
                } else {
                    callback.onFailure(0, data.getCheckMsg());
                }
            }

            @Override
            public void onError2(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });

    }

    @Override
    public void loadPageUrl(final VerificationView.VerificationCallback<DepositPageUrlEntity> callback) {
        // Unlike the two code requests, this one uses an Object-valued map with MapSignatureUtils
        // and toJson, and calls getSmartBoxService rather than getSmartBoxApi.
        Map<String, Object> requestbody = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        MapSignatureUtils.addSignature(requestbody, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(requestbody));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getDepositPageUrl(body)).subscribe(new ApiObserver<DepositPageUrlEntity>() {
            @Override
            public void onSuccess(DepositPageUrlEntity data) {
                // A null body or a blank QR login URL counts as failure: an alarm log entry is
                // written and the callback gets code 0 with a fixed message, so onSuccess is
                // reached only when a non-empty URL exists.
                if (data != null && !TextUtils.isEmpty(data.getQrcodeLoginUrl())) {
                    LogFacade.insertOperateLog(VerificationPresenter.this.context, "接口日志", "获取暂存登录二维码", "成功");
                    callback.onSuccess(0, data);
                } else {
                    LogFacade.insertAlarmLog(VerificationPresenter.this.context, "接口日志", "获取暂存登录二维码", "失败:返回数据未空");
                    callback.onFailure(0, "获取暂存登录二维码失败");
                }
            }

            @Override
            public void onError2(int code, String msg) {
                LogFacade.insertAlarmLog(VerificationPresenter.this.context, "接口日志", "获取暂存登录二维码", "异常:" + msg);
                // The error code is replaced by 0 here, so callers of loadPageUrl see the same
                // code for a transport error as for an empty answer; only the message tells them
                // apart.
                callback.onFailure(0, msg);
            }
        });
    }

}
