/*
 * Handles a courier's collection of post orders: it fetches the orders listed for the current
 * operator, confirms one order as collected, and announces a box opening on the default EventBus.
 * Both network calls build a string map from the device serial, add the operator name from
 * BaseApplication and sign the map with the auth token. They send it as JSON through ApiManager
 * and report to a callback. Each observer is kept in its own field for cancelRequests, and
 * failures are written to the alarm log with the operator name.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.PostOrderView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.presenter.base.BasePresenter;

import app.serial.core.event.BoxEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 类描述 寄件单
 *
 */
public class PostOrderPresenter extends BasePresenter implements PostOrderView {

    /**
     * Latest fetchOrderList observer; signRequest below holds the latest confirmOrder one.
     */
    private ApiObserver<List<PostOrderEntity>> orderRequest;
    private ApiObserver<BaseEntity> signRequest;

    public PostOrderPresenter(Context context) {
        super(context);
    }

    /**
     * Disposing and clearing both fields means a repeated call does nothing more.
     */
    @Override
    public void cancelRequests() {
        if (orderRequest != null) {
            orderRequest.dispose();
        }
        orderRequest = null;
        if (signRequest != null) {
            signRequest.dispose();
        }
        signRequest = null;
    }

    @Override
    public void postBoxOpenEvent(String postCode, Box box) {
        // Posts the post code with the fixed values 1000 and 0, followed by getDeskNo and
        // getDeskAddressBoxNo of the box.
        EventBus.getDefault().post(new BoxEvent(1000,
                postCode, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void confirmOrder(String orderId, final PostOrderCallback<BaseEntity> callback) {
        // Read once and captured as final, so the log lines inside the observer name the operator
        // this request was sent for even if the application value changes meanwhile.
        final String operatorName = BaseApplication.getInstance().getOperatorName();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        Map<String, String> params = RequestParams.buildStringParams(deviceSn);
        params.put("OrderId", orderId);
        params.put("AccountName", operatorName);
        String authToken = BaseApplication.getInstance().getAuthToken();
        // Signed after OrderId and AccountName are put, so the signature step sees both.
        SignatureUtils.addSignature(params, authToken);

        String json = RequestParams.toJsonString(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().collectPostOrder(requestBody))
                .subscribe(signRequest = new ApiObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        // ExcuteResult false is a business rejection: onFailure gets code 0, and
                        // the log records the operator, the order and the server message.
                        if (data.isExcuteResult()) {
                            callback.onSuccess(0, data);
                        } else {
                            callback.onFailure(0, data.getExcuteMsg());
                            LogFacade.insertAlarmLog(context, "接口日志", "快递员揽件中",
                                    "操作人:" + operatorName + ",订单:" + orderId + ",false:" + data.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        callback.onFailure(code, msg);
                        LogFacade.insertAlarmLog(context, "接口日志", "快递员揽件中",
                                "操作人:" + operatorName + ",订单:" + orderId + ",errorMsg:" + msg);
                    }
                });
    }

    @Override
    public void fetchOrderList(String expressState, final PostOrderCallback<List<PostOrderEntity>> callback) {
        final String operatorName = BaseApplication.getInstance().getOperatorName();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        Map<String, String> params = RequestParams.buildStringParams(deviceSn);
        params.put("AccountName", operatorName);
        String authToken = BaseApplication.getInstance().getAuthToken();
        SignatureUtils.addSignature(params, authToken);

        String json = RequestParams.toJsonString(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getPostOrderList(requestBody))
                .subscribe(orderRequest = new ApiObserver<List<PostOrderEntity>>() {
                    @Override
                    public void onSuccess(List<PostOrderEntity> data) {
                        // The list is passed on as received, with no null or empty check.
                        callback.onSuccess(0, data);
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        callback.onFailure(code, msg);
                        LogFacade.insertAlarmLog(context, "接口日志", "揽件列表获取",
                                "操作人:" + operatorName + ",errorMsg:" + msg);
                    }
                });
    }

}
