/*
 * Receives the result of a Qiniu upload. On success it reports the uploaded URL to the server
 * together with the deposit order id, signed like the other requests, and hands the reply to a
 * PhotoSetCallback. Upload failures go straight to the caller's PasswordCallback, which
 * PhotoSetCallback also reads through the callback field.
 */
package com.example.diyi.login.verification;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.QiniuUploader;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.cabinet.PasswordOutPresenter;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 文件上载后获取连接回调
 *
 */
class PhotoUploadCallback implements QiniuUploader.UploadCallback {
    /**
     * Package-private so PhotoSetCallback can forward failures to the same caller callback.
     */
    final PasswordOutPresenter.PasswordCallback<String> callback;
    final long orderId;

    PhotoUploadCallback(ExpressOutModel expressOutModel, long orderId, PasswordOutPresenter.PasswordCallback<String> callback) {
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String url) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PhotoUrl", url);
        // The order id is sent as DepositOrderId here, while the other deposit requests send it as
        // PreDepositOrderId.
        params.put("DepositOrderId", orderId);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().setExpressOutPhoto(body)).subscribe(new PhotoSetCallback(this));
    }

    @Override
    public void onFailure(String msg) {
        callback.onFailure(msg);
    }
}
