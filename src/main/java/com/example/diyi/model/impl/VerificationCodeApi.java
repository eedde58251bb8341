/*
 * Sends and checks verification codes for a mobile number, and lets the caller cancel the requests
 * it has started. As each request subscribes, its observer is kept in a field, so clearCode can
 * dispose both observers and drop the references. Success and server refusal both report code 0,
 * through onResult and onError respectively. Transport errors pass their own code.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.VerificationModel;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class VerificationCodeApi extends BasePresenter implements VerificationModel {

    /**
     * Observer of the most recent check request. It is null before any check and after clearCode.
     */
    private ApiObserver<CheckVerificationCodeEntity> checkCodeCall = null;
    /**
     * Observer of the most recent send request. A new send replaces the reference held here.
     */
    private ApiObserver<SendVerificationCodeEntity> sendCodeCall = null;

    public VerificationCodeApi(Context context) {
        super(context);
    }

    @Override
    public void sendVerificationCode(String phone, VerificationCallback<SendVerificationCodeEntity> callback) {
        Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Mobile", phone);
        // Type is 1 here and in checkVerificationCode.
        params.put("Type", "1");
        SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        // The assignment sits inside the subscribe argument, so the field is set before subscribe
        // starts the request.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().sendVerificationCode(requestBody)).subscribe(sendCodeCall = new ApiObserver<SendVerificationCodeEntity>() {
            @Override
            public void onSuccess(SendVerificationCodeEntity sendCodeEntity) {
                if (sendCodeEntity.isIsSendSuccess()) {
                    callback.onResult(0, sendCodeEntity);
                } else {
                    // A refusal carries code 0, the same code success uses, so the caller tells
                    // them apart by which callback method runs.
                    callback.onError(0, sendCodeEntity.getSendMsg());
                }
            }

            @Override
            public void onError2(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void clearCode() {
        // The null checks cover a call before any request or a repeated clearCode. Both fields end
        // up null either way, so a second call disposes nothing.
        if (sendCodeCall != null) {
            sendCodeCall.dispose();
        }
        sendCodeCall = null;
        if (checkCodeCall != null) {
            checkCodeCall.dispose();
        }
        checkCodeCall = null;
    }

    @Override
    public void checkVerificationCode(String phone, String code, VerificationCallback<CheckVerificationCodeEntity> callback) {
        Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Mobile", phone);
        params.put("Code", code);
        params.put("Type", "1");
        SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().checkVerificationCode(requestBody)).subscribe(checkCodeCall = new ApiObserver<CheckVerificationCodeEntity>() {
            @Override
            public void onSuccess(CheckVerificationCodeEntity checkVerificationCodeEntity) {
                // isRight picks the branch, and a wrong code reaches onError with the server's
                // CheckMsg.
                if (checkVerificationCodeEntity.isRight()) {
                    callback.onResult(0, checkVerificationCodeEntity);
                } else {
                    callback.onError(0, checkVerificationCodeEntity.getCheckMsg());
                }
            }

            @Override
            public void onError2(int code, String message) {
                // Transport errors keep their own code, which lets the caller tell them apart from
                // the code 0 used for a server refusal.
                callback.onError(code, message);
            }
        });
    }
}
