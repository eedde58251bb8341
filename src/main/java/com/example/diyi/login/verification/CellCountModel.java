/*
 * Fetches cell-count statistics for this device from the server. loadCellCounts builds a parameter
 * map from the device serial number, adds AccountId 1 and signs the map with the app's auth token.
 * It then serialises the map to a JSON request body and subscribes to the cell-count call. The
 * outcome is passed to the caller's callback, and a null or empty list is reported as a failure
 * rather than a success.
 */
package com.example.diyi.login.verification;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.cabinet.CellCountView;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 格口统计 业务实现
 *
 */
public class CellCountModel extends BasePresenter implements CellCountView {

    public CellCountModel(Context context) {
        super(context);
    }

    @Override
    public void loadCellCounts(CellCountCallback<List<CellCountEntity>> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("AccountId", 1);
        // The signature is added after the other parameters and before serialisation, so it
        // travels inside the JSON body built on the next line.
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getCellCountList(body))
            .subscribe(new ApiObserver<List<CellCountEntity>>() {
                @Override
                public void onError2(int code, String message) {
                    callback.onFailure(code, message);
                }

                @Override
                public void onSuccess(List<CellCountEntity> data) {
                    // Success needs at least one entry. The code 0 in both branches is set here,
                    // not taken from the server, so a caller cannot tell an empty list from a
                    // server error by code 0 alone.
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(0, data);
                    } else {
                        callback.onFailure(0, "获取数据为空");
                    }
                }
            });
    }
}
