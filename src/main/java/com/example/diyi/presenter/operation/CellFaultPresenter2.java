/*
 * Sends signed JSON requests to the smart box server for two cell actions, opening a cell after a
 * payment and marking a cell as faulty, and passes each result to a caller-supplied callback. Each
 * request starts a parameter map from the device serial held by BaseApplication, adds its own
 * fields, signs the map with the stored auth token, and serializes it into a request body before
 * subscribing. The observers are kept in fields so cancelCellRequests can dispose any pending
 * call. Each new call overwrites its field, so only the latest request of each kind can be
 * cancelled.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.mvp.FaultSubmitView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.Map;

import okhttp3.RequestBody;

public class CellFaultPresenter2 extends BasePresenter implements FaultSubmitView {

    /**
     * Holds the observer of the latest payment open request; it is set at subscription and cleared
     * by cancelCellRequests.
     */
    private ApiObserver<BaseEntity> payCellCall;
    /**
     * Holds the observer of the latest cell fault request, with the same lifecycle as payCellCall.
     */
    private ApiObserver<SetCellFaultEntity> setCellFaultCall;

    public CellFaultPresenter2(Context context) {
        super(context);
    }

    @Override
    public void openCellByPayment(final int cellSn, String orderId, String deviceSn, String postCode, String authToken, final CellFaultCallback<String> callback) {
        // The map is built from the serial that BaseApplication holds, and the signature below
        // uses the token that BaseApplication holds.
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        map.put("PayOrderNo", orderId);
        map.put("PostCode", postCode);
        // Concatenating with an empty string gives the decimal text of the cell number, so 7
        // becomes "7".
        map.put("CellSn", cellSn + "");
        // Signing happens after every field has been put into the map, so all fields are present
        // when the signature is computed.
        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJsonString(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().openCellByPayment(body)
        ).subscribe(payCellCall = new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // A delivered response still carries its own execute flag. True reports code 1
                // with the server message, and false reports code 0 with the same message field.
                if (entity.isExcuteResult()) {
                    callback.onSuccess(1, entity.getExcuteMsg());
                } else {
                    callback.onFailure(0, entity.getExcuteMsg());
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                // Error codes from the request pipeline pass through unchanged here.
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void cancelCellRequests() {
        // The null checks let cancel run before any request or twice in a row. Nulling the fields
        // afterwards means a later cancel does not dispose the same observer again.
        if (payCellCall != null) {
            payCellCall.dispose();
        }
        payCellCall = null;
        if (setCellFaultCall != null) {
            setCellFaultCall.dispose();
        }
        setCellFaultCall = null;
    }

    @Override
    public void setCellFault(final int cellSN, final CellFaultCallback<SetCellFaultEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        // This request uses the V2 parameter builder, while the payment call uses
        // buildStringParams.
        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        map.put("CellSn", String.valueOf(cellSN));
        SignatureUtils.addSignature(map, authToken);
        String json = RequestParams.toJsonString(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxService().setCellFault(body)
        ).subscribe(setCellFaultCall = new ApiObserver<SetCellFaultEntity>() {
            @Override
            public void onSuccess(SetCellFaultEntity entity) {
                // A null entity becomes a failure with a fixed message instead of being
                // dereferenced.
                if (entity != null) {
                    // On success the whole entity is returned with code 0. A refusal returns the
                    // server's set message.
                    if (entity.isIsSetSuccess()) {
                        callback.onSuccess(0, entity);
                    } else {
                        callback.onFailure(0, entity.getSetMsg());
                    }
                } else {
                    callback.onFailure(0, "接口返回数据为空");
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                // Unlike openCellByPayment, this replaces the error code with 0, so callers
                // receive only the message.
                callback.onFailure(0, errorMsg);
            }
        });
    }
}
