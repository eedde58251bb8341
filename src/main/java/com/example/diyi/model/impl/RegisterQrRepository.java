/*
 * Requests a registration QR code result from the backend and lets the caller abandon the request.
 * requestCode signs the device parameters and subscribes a new observer, keeping a reference to it
 * in activeCall. cancel disposes that observer and clears the reference. Results and errors reach
 * the CancelCallback with code 0.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.CancelableModel;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class RegisterQrRepository extends BasePresenter implements CancelableModel {

    /**
     * Holds the observer from the most recent requestCode call. It is null before any request and
     * after cancel.
     */
    private ApiObserver<RegisterQrCodeEntity> activeCall;

    public RegisterQrRepository(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        // The null check lets cancel run before any request, or twice in a row, without failing.
        if (activeCall != null) {
            activeCall.dispose();
        }
        this.activeCall = null;
    }

    @Override
    public void requestCode(final CancelCallback<String> callback) {
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        SignatureUtils.addSignature(params, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getRegisterQrCode(requestBody)).subscribe(
                activeCall = new ApiObserver<RegisterQrCodeEntity>() {
                    @Override
                    public void onSuccess(RegisterQrCodeEntity registerQrCodeEntity) {
                        // Only the entity's execute result is passed on, with 0 as the result
                        // code.
                        callback.onResult(0, registerQrCodeEntity.getExcuteResult());
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onError(0, errorMsg);
                        // A message of 100 or more characters is cut to its first 50 for the log,
                        // for example 130 characters become 50. The caller still receives the full
                        // message.
                        String logMsg = errorMsg.length() >= 100 ? errorMsg.substring(0, 50) : errorMsg;
                        LogFacade.insertAlarmLog(context, "接口日志", "注册二维码", logMsg);
                    }
                }
        );
    }
}
