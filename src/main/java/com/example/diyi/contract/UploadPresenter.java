/*
 * Presenter contract, generic in a BaseView subtype, that starts an upload, shows progress for a
 * path, and receives a loaded QiniuTokenEntity with a name and path.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.presenter.base2.Presenter;

public interface UploadPresenter<V extends BaseView> extends Presenter<V> {
    void showUploadProgress(String path);

    void onUploadTokenLoaded(String name, String path, QiniuTokenEntity qiniuTokenEntity);

    void startUpload();
}
