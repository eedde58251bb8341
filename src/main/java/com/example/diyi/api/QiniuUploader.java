/*
 * Uploads files to Qiniu storage through a lazily created, process-wide UploadManager and reports
 * the outcome through a success/failure callback. getInstance supplies the singleton, and
 * getUploadManager builds the SDK configuration on first use from the qiniu_up_host setting.
 * uploadFile checks its arguments, derives the object key from the token and hands the upload to
 * that manager.
 */
package com.example.diyi.api;

import android.text.TextUtils;

import com.example.diyi.BaseApplication;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class QiniuUploader {


    /**
     * Results arrive from the SDK completion handler, and onSuccess receives the token's file path
     * rather than the uploaded key.
     */
    public interface UploadCallback {
        void onSuccess(String filePath);

        void onFailure(String message);
    }

    public static QiniuUploader instance;

    private UploadManager uploadManager;
    private Configuration configuration;

    public static QiniuUploader getInstance() {
        if (instance == null) {
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader();
                }
            }
        }

        return instance;
    }

    /**
     * The lock is on UploadManager.class, not QiniuUploader.class. Configuration is built once and
     * reused: 512 KB chunks, chunked upload above 1 MB, 40 s connect and 60 s response timeouts,
     * HTTPS and zone0 unless the setting qiniu_up_host names the upload host.
     */
    public UploadManager getUploadManager() {
        if (uploadManager == null) {
            synchronized (UploadManager.class) {
                if (uploadManager == null) {
                    // The configuration is cached along with the manager, so a later change to
                    // qiniu_up_host has no effect once both have been built.
                    if (configuration == null) {
                        // 上传地址：设置qiniu_up_host（如http://127.0.0.1:8080），未设置时用zone0
                        String upHost = ApiManager.getAddress(BaseApplication.getInstance(), "qiniu_up_host", "");
                        configuration = new Configuration.Builder()
                                .chunkSize(512 * 1024)  // 分片上传时，每片的大小
                                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                                .connectTimeout(40) // 链接超时
                                .useHttps(!upHost.startsWith("http://")) // 是否使用https上传域名
                                .responseTimeout(60) // 服务器响应超时
                                .zone("".equals(upHost) ? FixedZone.zone0
                                        : new FixedZone(new String[]{upHost.replaceFirst("^https?://", "")})) // 设置区域
                                .build();
                    }

                    uploadManager = new UploadManager(configuration);
                }
            }
        }

        return uploadManager;
    }

    public void uploadFile(File file, QiniuTokenEntity token, String fileType, UploadCallback callback) {
        // A missing file or token or an empty fileType fails at once without starting an upload;
        // every callback call is guarded, so a null callback is accepted.
        if(file == null || token == null || TextUtils.isEmpty(fileType)) {
            if(callback != null) {
                callback.onFailure("请求参数不全");
            }

            return;
        }

        // The object key is subFolder/fileType, e.g. subFolder sign and fileType a.jpg give
        // sign/a.jpg.
        getUploadManager().put(file, token.getSubFolder()+"/"+fileType, token.getQNToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        String infoString;
                        if (info.isOK()) {
                            if(callback != null) {
                                callback.onSuccess(token.getFilePath());
                            }
                        } else {
                            if(callback != null) {
                                // Failure text prefers the SDK error with the elapsed duration,
                                // e.g. duration 1200 and error timeout give 耗时:1200,timeout; an
                                // empty error keeps the duration with a fixed message, and a null
                                // error gives the fixed message alone.
                                if(info.error != null) {
                                    if ("".equals(info.error)) {
                                        infoString = "耗时:" + info.duration + "，上传签收图片失败";
                                    } else {
                                        infoString = "耗时:" + info.duration + "," + info.error;
                                    }

                                    callback.onFailure(infoString);
                                } else {
                                    callback.onFailure("上传签收图片失败");
                                }
                            }
                        }
                    }
                }, null);
    }
}
