/*
 * Implements pickup of stored items by password. applyOutByPassword submits a password with
 * overdue checking on, and confirmOutByPasswordEntity confirms pickup for an order with that
 * password. bindBox posts a BoxEvent for a box's desk and address. confirmOutByPassword uploads a
 * pickup photo in three asynchronous steps: request an upload token for the file key, upload the
 * file through QiniuUploader, then let PhotoUploadCallback report the resulting URL to the server
 * with the order id. loadPageUrl fetches the QR login URL for the pickup page, and findBox looks
 * up a box through BoxFacade.
 */
package com.example.diyi.login.verification;

import android.content.Context;
import android.text.TextUtils;

import app.serial.core.event.BoxEvent;
import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.QiniuUploader;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.cabinet.PasswordOutPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositPageUrlEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.util.AppPaths;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 暂存取件 业务方法
 *
 */
public class ExpressOutModel extends BasePresenter implements PasswordOutPresenter {

    public ExpressOutModel(Context context) {
        super(context);
    }

    /**
     * The event carries the box's desk number and its box number within that desk, read from the
     * Box, so box must not be null.
     */
    @Override
    public void bindBox(Box box, String message) {
        BoxEvent event = new BoxEvent(1000, message, 0, box.getDeskNo(), box.getDeskAddressBoxNo());
        EventBus.getDefault().post(event);
    }

    /**
     * IsCheckOverdue is sent as 1 and RemoteAccountId as an empty string alongside the password
     * and device serial.
     */
    @Override
    public void applyOutByPassword(String password, PasswordCallback<DepositApplyExpressOutByPasswordEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Password", password);
        params.put("IsCheckOverdue", 1);
        params.put("RemoteAccountId", "");
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().applyDepositOut(body))
            .subscribe(new ApiObserver<DepositApplyExpressOutByPasswordEntity>() {
                @Override
                public void onError2(int code, String message) {
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(DepositApplyExpressOutByPasswordEntity data) {
                    // The server's apply flag decides the branch; on refusal the caller receives
                    // the server's apply message.
                    if (data.isApplySuccess()) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(data.getApplyMsg());
                    }
                }
            });
    }

    /**
     * Sends the password together with the order id. A false confirm flag is reported with the
     * server's confirm message.
     */
    @Override
    public void confirmOutByPasswordEntity(long orderId, String password, PasswordCallback<ConfirmExpressOutByPasswordEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("Password", password);
        params.put("PreDepositOrderId", orderId);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressOutByPassword(body))
            .subscribe(new ApiObserver<ConfirmExpressOutByPasswordEntity>() {
                @Override
                public void onError2(int code, String message) {
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(ConfirmExpressOutByPasswordEntity data) {
                    if (data.isIsConfirmSuccess()) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(data.getConfirmMsg());
                    }
                }
            });
    }

    /**
     * Returns whatever BoxFacade finds for the number, which is null when no box matches.
     */
    @Override
    public Box findBox(int boxNo) {
        Box box = BoxFacade.getBoxByNo(boxNo);
        if (box == null) {
            return null;
        }
        return box;
    }

    /**
     * fileUrl is a file name under the photo directory, and it is also used as the FileKey and
     * upload key. The String delivered to the callback comes from this upload chain, not from the
     * token request.
     */
    @Override
    public void confirmOutByPassword(long orderId, String fileUrl, PasswordCallback<String> callback) {
        final File file = new File(AppPaths.DIR_TAKE_PIC + "/" + fileUrl);
        // When the photo file does not exist, the method returns without sending any request.
        if (!file.exists()) {
            return;
        }
        // too small to be a usable photo
        if (file.length() < 7000) {
            // Files shorter than 7000 bytes are deleted and not uploaded; for example a 6999-byte
            // file is removed, while a 7000-byte file goes on to the token request.
            file.delete();
            return;
        } else {
            // This request builds a string-only map, signs it with SignatureUtils and serialises
            // it with toJsonString. The other requests here use object maps, MapSignatureUtils and
            // toJson.
            Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
            params.put("FileKey", fileUrl);
            SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
            RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(params));
            // The token request goes through getSmartBoxApi, not getSmartBoxService, and its reply
            // drives the upload.
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getQiniuToken(body)).subscribe(new ApiObserver<QiniuTokenEntity>() {
                @Override
                public void onError2(int code, String message) {
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(QiniuTokenEntity data) {
                    // A null token reply fails with an empty message, and a non-null one starts
                    // the upload with the same file and key.
                    if (data != null) {
                        uploadToQiniu(data, file, fileUrl, orderId, callback);
                    } else {
                        callback.onFailure("");
                    }
                }
            });
        }
    }

    /**
     * Sends only the signed device-serial parameters. Success requires a non-empty QR login URL; a
     * null reply or an empty URL fails with a fixed message.
     */
    @Override
    public void loadPageUrl(PasswordCallback<DepositPageUrlEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getDepositPageUrl(body))
            .subscribe(new ApiObserver<DepositPageUrlEntity>() {
                @Override
                public void onError2(int code, String message) {
                    callback.onFailure(message);
                }

                @Override
                public void onSuccess(DepositPageUrlEntity data) {
                    if (data != null && !TextUtils.isEmpty(data.getQrcodeLoginUrl())) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure("获取暂存取件二维码失败");
                    }
                }
            });
    }

    /**
     * The upload callback keeps the order id and the caller's callback, so the uploaded URL can be
     * reported for that order once the upload finishes.
     */
    private void uploadToQiniu(QiniuTokenEntity token, File file, String fileUrl, long orderId, PasswordCallback<String> callback) {
        QiniuUploader.getInstance().uploadFile(file, token, fileUrl, new PhotoUploadCallback(this, orderId, callback));
    }
}
