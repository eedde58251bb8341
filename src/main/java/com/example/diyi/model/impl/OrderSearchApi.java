/*
 * Runs a keyword search over order boxes for the current account and hands the server's entity to
 * a BoxQueryCallback. The keyword and session values are signed with the auth token and sent as a
 * JSON body. Both a null reply and a transport error end in onFailure.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.OrderSearchModel;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.OrderBoxEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class OrderSearchApi extends BasePresenter implements OrderSearchModel {

    public OrderSearchApi(Context context) {
        super(context);
    }

    @Override
    public void queryOrderBox(String keyword, BoxQueryCallback<OrderBoxEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("Keyword", keyword);
        params.put("Category", String.valueOf(1));
        params.put("PageSize", "20");
        params.put("LinePosition", "1");
        SignatureUtils.addSignature(params, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().queryOrderBox(requestBody)).subscribe(new ApiObserver<OrderBoxEntity>() {
            @Override
            public void onSuccess(OrderBoxEntity orderBoxEntity) {
                // Only null counts as a failure, and the entity's contents reach the caller
                // unchecked.
                if (orderBoxEntity != null) {
                    callback.onSuccess(orderBoxEntity);
                } else {
                    callback.onFailure("请求数据异常");
                }
            }

            @Override
            public void onError2(int code, String message) {
                callback.onFailure(message);
            }
        });
    }
}
