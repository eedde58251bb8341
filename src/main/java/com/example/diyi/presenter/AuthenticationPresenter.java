/*
 * Drives an upload-and-submit flow through the FaceRepository model. showUploadProgress asks the
 * model for an upload token keyed by the given type and passes it to the view's
 * onUploadTokenReceived. onUploadTokenLoaded sends a local image with that token through the
 * model's uploadFile, and startUpload submits the view's form parameters. Every request starts
 * from the device-serial map built by RequestParams and carries the application's auth token. Each
 * callback checks hasView before touching the view, so results that arrive after the view is gone
 * are dropped, and failures from all three requests reach the view as showUploadResult(false,
 * message).
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.util.Log;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.QiniuUploader;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.UploadModel;
import com.example.diyi.contract.UploadPresenter;
import com.example.diyi.contract.UploadView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.model.impl.FaceRepository;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.brirafen.dynetlib.http.listener.ResultListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

public class AuthenticationPresenter extends BasePresenter<UploadView, UploadModel> implements UploadPresenter<UploadView> {

    public AuthenticationPresenter(Context context) {
        super(context);
    }

    @Override
    public void showUploadProgress(String type) {
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        // FileKey carries the caller's type string, while Type is fixed to "1" for every token
        // request.
        map.put("FileKey", type);
        map.put("Type", "1");
        getModel().requestUploadToken(map, BaseApplication.getInstance().getAuthToken(), new ResultListener<QiniuTokenEntity>() {
            @Override
            public void onSuccess(QiniuTokenEntity data) {
                if (hasView()) {
                    getView().onUploadTokenReceived(data);
                }
            }

            @Override
            public void onError2(int code, String msg) {
                if (hasView()) {
                    Log.e("TGA", code + "-----getQiniuToken----->" + msg);
                    getView().showUploadResult(false, msg);
                }
            }
        });
    }

    @Override
    public void startUpload() {
        Map<String, String> baseParams = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        Map<String, String> requestParams = getView().getUploadParams();
        // putAll lets keys supplied by the view replace base keys of the same name.
        baseParams.putAll(requestParams);

        Gson gs = new Gson();
        // Logs the whole merged parameter map as JSON at error level under the tag TGA.
        Log.e("TGA", gs.toJson(baseParams));

        getModel().submitForm(baseParams, BaseApplication.getInstance().getAuthToken(), new ResultListener<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity data) {
                if (hasView()) {
                    // onSuccess can still report failure, because the view gets the entity's
                    // isExcuteResult flag rather than a fixed true.
                    getView().showUploadResult(data.isExcuteResult(), data.getExcuteMsg());
                }
            }

            @Override
            public void onError2(int code, String msg) {
                if (hasView()) {
                    Log.e("TGA", code + "-----startAuthenticate----->" + msg);
                    getView().showUploadResult(false, msg);
                }
            }
        });
    }

    @Override
    public void onUploadTokenLoaded(String imagePath, final String type, QiniuTokenEntity data) {
        final File file = new File(imagePath);
        getModel().uploadFile(file, data, type, new QiniuUploader.UploadCallback() {
            @Override
            public void onSuccess(String message) {
                if (hasView()) {
                    // The local image is deleted only after a successful upload while a view is
                    // attached; on failure the file stays on disk.
                    file.delete();
                    getView().showUploadedImage(message);
                }
            }

            @Override
            public void onFailure(String message) {
                if (hasView()) {
                    Log.e("TGA", "-----uploadToQiniu----->" + message);
                    // An empty failure message is replaced by one fixed fallback text, and the
                    // same text goes into the alarm log below.
                    getView().showUploadResult(false, message.isEmpty() ? "七牛图片上传异常" : message);

                    LogFacade.insertAlarmLog(context, "接口日志", "七牛图片上传(实名认证)", message.isEmpty() ? "七牛图片上传异常" : message);
                }
            }
        });
    }

    @Override
    public UploadModel createModel() {
        // The upload model is a FaceRepository built from this presenter's context.
        return new FaceRepository(context);
    }
}
