/*
 * Observes the server reply to setting the pickup photo URL. It reaches the caller's
 * PasswordCallback through the PhotoUploadCallback that created it, and forwards transport errors
 * to that callback as failures carrying the server message.
 */
package com.example.diyi.login.verification;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.net.response.DepositSetExpressOutPhotoEntity;

/**
 * 暂存取件拍照设置
 */
class PhotoSetCallback extends ApiObserver<DepositSetExpressOutPhotoEntity> {

    private final PhotoUploadCallback uploadCallback;

    PhotoSetCallback(PhotoUploadCallback photoUploadCallback) {
        this.uploadCallback = photoUploadCallback;
    }

    @Override
    public void onError2(int code, String message) {
        uploadCallback.callback.onFailure(message);
    }

    @Override
    public void onSuccess(DepositSetExpressOutPhotoEntity data) {

    }
}
