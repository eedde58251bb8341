/*
 * Sends a courier's rejection of a post order together with its reason, reports the result to a
 * callback and posts box-opening events on the default EventBus. The request is a string map built
 * from the device serial, holding the operator name, reason and order id. It is signed with the
 * auth token and sent as JSON through ApiManager, and its observer is kept in rejectRequest so
 * cancelRequests can dispose it.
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
import com.example.diyi.mvp.ExpressOutView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BasePresenter;

import app.serial.core.event.BoxEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 类描述 拒收
 *
 */
public class RejectOrderPresenter extends BasePresenter implements ExpressOutView {

    /**
     * Only the latest rejectOrder call is kept; an earlier one still in flight can no longer be
     * disposed.
     */
    private ApiObserver<BaseEntity> rejectRequest;

    public RejectOrderPresenter(Context context) {
        super(context);
    }

    @Override
    public void cancelRequests() {
        if (rejectRequest != null) {
            rejectRequest.dispose();
        }
        rejectRequest = null;
    }

    @Override
    public void rejectOrder(int expressCompany, String rejectReason, String orderId, final RefusedBackCallback<BaseEntity> callback) {
        final String operatorName = BaseApplication.getInstance().getOperatorName();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();

        Map<String, String> params = RequestParams.buildStringParams(deviceSn);
        params.put("AccountName", operatorName);
        params.put("Reason", rejectReason);
        params.put("OrderId", orderId);

        String authToken = BaseApplication.getInstance().getAuthToken();
        // Signing comes after all three fields are put, so the signature step sees them.
        SignatureUtils.addSignature(params, authToken);
        String json = RequestParams.toJsonString(params);
        RequestBody requestBody = RequestParams.toRequestBody(json);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().rejectPostOrder(requestBody))
                .subscribe(rejectRequest = new ApiObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        // ExcuteResult false is a business rejection: onFailure gets code 0 and
                        // the alarm log records the operator, the order and the server message.
                        // Transport errors keep their code.
                        if (data.isExcuteResult()) {
                            callback.onSuccess(0, data);
                        } else {
                            callback.onFailure(0, data.getExcuteMsg());
                            LogFacade.insertAlarmLog(context, "接口日志", "拒收",
                                    "操作人:" + operatorName + "订单:" + orderId + ",异常:" + data.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        callback.onFailure(code, msg);
                        LogFacade.insertAlarmLog(context, "接口日志", "拒收",
                                "操作人:" + operatorName + "订单:" + orderId + ",errorMsg:" + msg);
                    }
                });
    }

    @Override
    public void postBoxOpenEvent(String outCode, Box box) {
        // Event fields are 1000, the out code, 0, then getDeskNo and getDeskAddressBoxNo of the
        // box, in the same order PostOrderPresenter uses.
        EventBus.getDefault().post(new BoxEvent(1000,
                outCode, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

}
