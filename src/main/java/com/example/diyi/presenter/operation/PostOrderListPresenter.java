/*
 * Fetches the post orders for an account from the smart box service and hands the list to a
 * callback. The observer is kept in a field so cancelPostOrderList can dispose a pending request.
 * Unlike the string-map requests in the other presenters, it builds an Object-valued device map,
 * signs it with MapSignatureUtils, and serializes it with RequestParams.toJson.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.PostOrderListQueryView;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PostOrderListPresenter extends BasePresenter implements PostOrderListQueryView {

    /**
     * Observer of the latest list request. It is set at subscription and cleared by
     * cancelPostOrderList.
     */
    private ApiObserver<List<PostOrderEntity>> postOrderListCall;

    public PostOrderListPresenter(Context context) {
        super(context);
    }

    @Override
    public void cancelPostOrderList() {
        // The null check makes cancel harmless before any request. Clearing the field stops a
        // second dispose.
        if(postOrderListCall!=null){
            postOrderListCall.dispose();
        }
        postOrderListCall=null;
    }

    @Override
    public void getPostOrderList(String deviceId, final PostOrderListCallback<List<PostOrderEntity>> callback) {
        Map<String, Object> map = RequestParams.buildDeviceParams(BaseApplication.getInstance().getDeviceSn());
        // The deviceId argument is sent under the AccountId key.
        map.put("AccountId", deviceId);
        MapSignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJson(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxService().getPostOrderList(body)
        ).subscribe(postOrderListCall = new ApiObserver<List<PostOrderEntity>>() {


            @Override
            public void onSuccess(List<PostOrderEntity> postOrderEntities) {
                // The list is passed on as delivered with code 0. Unlike getCellCount in
                // PostOrderPresenter2, an empty list is not turned into a failure.
                callback.onSuccess(0, postOrderEntities);
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);

                // Only errors from the request pipeline are logged.
                LogFacade.insertAlarmLog(context, "接口日志", "获取寄件详情", "errorMsg:" + errorMsg);
            }


        });
    }
}
