/*
 * Handles the network side of face verification. It forwards file uploads to the QiniuUploader
 * singleton, fetches an upload token, and submits the face-auth form. Both backend calls sign the
 * given params with the auth token through HttpRequestBuilder and relay the result to the caller's
 * ResultListener. Errors are also written to the alarm log with the message shortened.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.api.QiniuUploader;
import com.example.diyi.contract.UploadModel;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.util.HttpRequestBuilder;
import com.brirafen.dynetlib.http.listener.ResultListener;
import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.api.ApiManager;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

public class FaceRepository extends BasePresenter implements UploadModel {

    public FaceRepository(Context context) {
        super(context);
    }

    @Override
    public void uploadFile(File file, QiniuTokenEntity qiniuTokenEntity, String fileNamePrefix, QiniuUploader.UploadCallback callback) {
        // The upload result reaches callback directly from the uploader; this class adds no
        // logging for uploads.
        QiniuUploader.getInstance().uploadFile(file, qiniuTokenEntity, fileNamePrefix, callback);
    }

    @Override
    public void requestUploadToken(Map<String, String> params, String authToken, final ResultListener<QiniuTokenEntity> callback) {
        // Params and token come from the caller, not from BaseApplication, so the caller decides
        // which fields are signed.
        RequestBody requestBody = HttpRequestBuilder.buildSignedRequestBody(params, authToken);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getQiniuToken(requestBody)).subscribe(new ApiObserver<QiniuTokenEntity>() {
            @Override
            public void onSuccess(QiniuTokenEntity qiniuTokenEntity) {
                callback.onSuccess(qiniuTokenEntity);
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onError2(errorCode, errorMsg);
                // The caller is notified before logging. A message of 100 or more characters is
                // replaced by fixed text, so a 150-character error logs only that text, while a
                // 40-character one is logged as is.
                String operateStr = errorMsg.length() >= 100 ? "获取七牛token异常" : errorMsg;
                LogFacade.insertAlarmLog(context, "接口日志", "获取七牛token(实名认证)", operateStr);
            }
        });
    }

    @Override
    public void submitForm(Map<String, String> params, String authToken, final ResultListener<BaseEntity> callback) {
        RequestBody authRequestBody = HttpRequestBuilder.buildSignedRequestBody(params, authToken);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().submitFaceAuth(authRequestBody)).subscribe(new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                callback.onSuccess(baseEntity);
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                // Under 100 characters the whole message is logged; at 100 or more only the first
                // 50 are kept, so a 120-character error logs its first 50. Here logging runs
                // before the caller is notified.
                String operateStr = errorMsg.length() < 100 ? errorMsg : errorMsg.substring(0, 50);
                LogFacade.insertAlarmLog(context, "接口日志", "人脸识别", operateStr);
                callback.onError2(errorCode, errorMsg);
            }
        });
    }
}
