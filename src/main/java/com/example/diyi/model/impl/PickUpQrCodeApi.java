/*
 * Requests the pick-up QR code data from the server and reports it through a QrCodeCallback. It
 * uses code 0 for success, -1 for a server refusal, and the transport code for request errors.
 * Along with the callback, it stores the reply's bind flag in shared preferences under
 * isNeedShowQrCode and writes failures to the alarm log.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.QrCodeModel;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.PickUpQrCodeEntity;
import com.example.diyi.util.SharedPrefsUtil;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class PickUpQrCodeApi extends BasePresenter implements QrCodeModel {

    public PickUpQrCodeApi(Context context) {
        super(context);
    }

    @Override
    public void queryQrCode(QrCodeCallback<PickUpQrCodeEntity> callback) {
        Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        // UrlType is the only field added beyond the base parameters, and it is fixed to
        // QrCodePickUp.
        params.put("UrlType", "QrCodePickUp");
        SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getPickUpQrCode(requestBody)).subscribe(new ApiObserver<PickUpQrCodeEntity>() {
            @Override
            public void onSuccess(PickUpQrCodeEntity pickUpQrEntity) {
                // On refusal the callback's error path is called with the server message.
                if (pickUpQrEntity.isExcuteResult()) {
                    callback.onResult(0, pickUpQrEntity);
                } else {
                    callback.onError(-1, pickUpQrEntity.getExcuteMsg());
                    LogFacade.insertAlarmLog(context, "接口日志", "取件二维码", pickUpQrEntity.getExcuteMsg());
                }
                // The bind flag is saved after either branch, so a refused reply still updates
                // isNeedShowQrCode.
                SharedPrefsUtil.putValue(context, "isNeedShowQrCode", pickUpQrEntity.isIsBind());
            }

            @Override
            public void onError2(int code, String message) {
                callback.onError(code, message);
                // The callback runs before logging. Messages of 100 characters or more are logged
                // as their first 50, so a 100-character message logs 50 characters while a
                // 99-character one logs all 99.
                LogFacade.insertAlarmLog(context, "接口日志", "取件二维码", message.length() >= 100 ? message.substring(0, 50) : message);
            }
        });

    }
}
