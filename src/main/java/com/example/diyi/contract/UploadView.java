/*
 * View contract that supplies upload parameters as a String map, receives an upload token, and
 * shows the upload result and uploaded image URL.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.QiniuTokenEntity;

import java.util.Map;

public interface UploadView extends BaseView {
    void showUploadResult(boolean isStatus, String msg);

    void showUploadedImage(String imgUrl);

    void onUploadTokenReceived(QiniuTokenEntity qiniuTokenEntity);

    Map<String, String> getUploadParams();
}
