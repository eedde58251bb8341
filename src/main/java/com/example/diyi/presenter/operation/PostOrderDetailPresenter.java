/*
 * Fetches a post order's details, by post code alone or together with an express id, and the
 * device's cell counts, and passes each result to a caller-supplied callback. Each request puts
 * its fields into an object-valued map built from the device serial and signs it with the auth
 * token through MapSignatureUtils. It then serialises the map to JSON and subscribes an
 * ApiObserver via ApiManager.handleResponse. Both detail lookups store their observer in the same
 * field, so cancelRequests disposes only whichever started last, together with the latest
 * cell-count request. Detail failures are also written to the alarm log.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.CellCountView;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PostOrderDetailPresenter extends BasePresenter implements CellCountView {

    /**
     * The latest detail request, disposed by cancelRequests.
     */
    private ApiObserver<PostOrderDetailEntity> detailRequest;

    /**
     * Observer of the latest fetchCellCounts call, replaced on each call.
     */
    private ApiObserver<List<CellCountEntity>> cellCountRequest;

    public PostOrderDetailPresenter(Context context) {
        super(context);
    }

    /**
     * Disposing and nulling both fields makes a repeated call do nothing more.
     */
    @Override
    public void cancelRequests() {
        if (detailRequest != null) {
            detailRequest.dispose();
        }
        detailRequest = null;
        if (cellCountRequest != null) {
            cellCountRequest.dispose();
        }
        cellCountRequest = null;
    }

    @Override
    public void fetchPostDetail(String postCode, final PostOrderDetailCallback<PostOrderDetailEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        Map<String, Object> params = RequestParams.buildDeviceParams(deviceSn);
        params.put("PostCode", postCode);
        String authToken = BaseApplication.getInstance().getAuthToken();
        // Signing follows the PostCode put, so the signature step sees the complete map.
        MapSignatureUtils.addSignature(params, authToken);

        String json = RequestParams.toJson(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(ApiManager
                .getInstance().getSmartBoxService().getPostOrderDetail(requestBody))
                .subscribe(detailRequest = new ApiObserver<PostOrderDetailEntity>() {
                    @Override
                    public void onSuccess(PostOrderDetailEntity data) {
                        // The entity is passed on unchecked; unlike fetchCellCounts, there is no
                        // null test here.
                        callback.onSuccess(0, data);
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        callback.onFailure(code, msg);
                        LogFacade.insertAlarmLog(context, "接口日志", "获取寄件详情",
                                "errorMsg:" + msg);
                    }
                });
    }

    @Override
    public void fetchCellCounts(final PostOrderDetailCallback<List<CellCountEntity>> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        // This request starts from buildParams rather than the buildDeviceParams builder used by
        // the detail lookups. AccountId goes in as the Integer 1, which the object-valued map
        // allows.
        Map<String, Object> params = RequestParams.buildParams(deviceSn);
        params.put("AccountId", 1);
        String authToken = BaseApplication.getInstance().getAuthToken();
        MapSignatureUtils.addSignature(params, authToken);

        String json = RequestParams.toJson(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(ApiManager
                .getInstance().getSmartBoxService().getCellCounts(requestBody))
                .subscribe(cellCountRequest = new ApiObserver<List<CellCountEntity>>() {
                    @Override
                    public void onSuccess(List<CellCountEntity> data) {
                        // A null or empty list is reported as a failure with code 0, so onSuccess
                        // always gets at least one entry.
                        if (data != null && data.size() > 0) {
                            callback.onSuccess(0, data);
                        } else {
                            callback.onFailure(0, "获取数据为空");
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        // Transport errors here keep their code but, unlike the detail lookups,
                        // are not logged.
                        callback.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void fetchPostDetailByExpress(String postCode, String expressId, PostOrderDetailCallback<PostOrderDetailEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        Map<String, Object> params = RequestParams.buildDeviceParams(deviceSn);
        params.put("PostCode", postCode);
        params.put("ExpressId", expressId);
        String authToken = BaseApplication.getInstance().getAuthToken();
        MapSignatureUtils.addSignature(params, authToken);

        String json = RequestParams.toJson(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(ApiManager
                .getInstance().getSmartBoxService().getPostOrderDetailByExpress(requestBody))
                .subscribe(detailRequest = new ApiObserver<PostOrderDetailEntity>() {
                    @Override
                    public void onSuccess(PostOrderDetailEntity data) {
                        callback.onSuccess(0, data);
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        callback.onFailure(code, msg);
                        // Logged under the same alarm title as fetchPostDetail, so the two lookups
                        // are not told apart in the log.
                        LogFacade.insertAlarmLog(context, "接口日志", "获取寄件详情",
                                "errorMsg:" + msg);
                    }
                });
    }
}
