/*
 * Sends two cell-fault requests to the backend and hands each outcome to a caller-supplied
 * callback. Both request methods build a string map from the device serial, add their own fields
 * and sign the map with the app auth token. They then serialise it to a JSON request body and
 * subscribe an ApiObserver through ApiManager.handleResponse. The observer is stored in a field
 * while subscribing, so cancelRequests can dispose whichever request of each kind was started
 * last. A server-side rejection and a transport error both end in onFailure, but only
 * cancelPayment also writes an alarm log.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.SetFaultView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 类描述 格口故障
 *
 */
public class CellFaultPresenter extends BasePresenter implements SetFaultView {

    /**
     * Observer of the latest cancelPayment call; a new call replaces it, so only that one can
     * still be disposed.
     */
    private ApiObserver<BaseEntity> paymentRequest;
    private ApiObserver<SetCellFaultEntity> setFaultRequest;

    public CellFaultPresenter(Context context) {
        super(context);
    }

    /**
     * Disposes both pending observers and clears the fields, so a second call, or a call before
     * any request, does nothing further and no finished observer stays referenced.
     */
    @Override
    public void cancelRequests() {
        if (paymentRequest != null) {
            paymentRequest.dispose();
        }
        paymentRequest = null;
        if (setFaultRequest != null) {
            setFaultRequest.dispose();
        }
        setFaultRequest = null;
    }

    @Override
    public void cancelPayment(String boxCode, String orderId, String postCode, final CellFaultCallback<String> callback) {
        Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        params.put("PayOrderNo", orderId);
        params.put("PostCode", postCode);
        // The signature is added after PayOrderNo and PostCode are put, so whatever it derives
        // from the map sees both fields.
        SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());

        String json = RequestParams.toJsonString(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(ApiManager
                .getInstance().getSmartBoxApi().cancelPayment(requestBody))
                .subscribe(paymentRequest = new ApiObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        // A delivered response with ExcuteResult false is a business rejection:
                        // its message goes to onFailure with code 0 and is recorded in the alarm
                        // log.
                        if (data.isExcuteResult()) {
                            callback.onSuccess(0, data.getExcuteMsg());
                        } else {
                            callback.onFailure(0, data.getExcuteMsg());

                            LogFacade.insertAlarmLog(context, "接口日志", "取消支付",
                                    "false:" + data.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        callback.onFailure(code, msg);

                        LogFacade.insertAlarmLog(context, "接口日志", "取消支付",
                                "errorMsg:" + msg);
                    }
                });
    }

    @Override
    public void setCellFault(int cellsOf, final CellFaultCallback<SetCellFaultEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();

        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        // The cell number is sent as its decimal string, e.g. 7 becomes "7".
        params.put("CellSn", String.valueOf(cellsOf));
        SignatureUtils.addSignature(params, authToken);

        String json = RequestParams.toJsonString(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(ApiManager
                .getInstance().getSmartBoxService().setCellFault(requestBody))
                .subscribe(setFaultRequest = new ApiObserver<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity data) {
                        // A null body and a body with IsSetSuccess false both fail with code 0;
                        // only a successful set passes the whole entity on.
                        if (data != null) {
                            if (data.isIsSetSuccess()) {
                                callback.onSuccess(0, data);
                            } else {
                                callback.onFailure(0, data.getSetMsg());
                            }
                        } else {
                            callback.onFailure(0, "接口返回数据为空");
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        // The transport code is not forwarded here: the callback gets 0 with the
                        // message, and nothing is logged.
                        callback.onFailure(0, msg);
                    }
                });
    }

}
