/*
 * Model contract for uploads: submitting a form, requesting an upload token delivered as
 * QiniuTokenEntity through ResultListener, and uploading a File, which takes a QiniuTokenEntity
 * and reports through QiniuUploader.UploadCallback.
 */
package com.example.diyi.contract;

import com.brirafen.dynetlib.http.listener.ResultListener;
import com.example.diyi.api.QiniuUploader;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.presenter.base.BaseContract;

import java.io.File;
import java.util.Map;

public interface UploadModel extends BaseContract {
    /**
     * submitForm and requestUploadToken take the same parameter map and package URI, and differ
     * only in their response type.
     */
    void submitForm(Map<String, String> mMap, String packageUri, ResultListener<BaseEntity> baseEntityResultListener);

    void requestUploadToken(Map<String, String> mMap, String packageUri, ResultListener<QiniuTokenEntity> resultListener);

    void uploadFile(File file, QiniuTokenEntity qiniuTokenEntity, String path, QiniuUploader.UploadCallback uploadCallback);
}
