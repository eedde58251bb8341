/*
 * Handles payment for an order at the device. It requests a payment QR code, checks whether the
 * order has been paid and which cell it received, requests refunds, and posts a box event. Each
 * request starts a map from the device serial, adds its fields, signs the map with the auth token,
 * serializes it to JSON, and subscribes an observer that turns the reply into a PayCallback call.
 * The QR code and status observers are kept in fields so cancelPayRequests can dispose them. The
 * refund observer is not stored, so this class cannot cancel it.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.PayView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.net.response.PayQrCodeEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.Map;

import app.serial.core.event.BoxEvent;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

public class PayPresenter extends BasePresenter implements PayView{

    /**
     * Observer of the latest QR code request. A new request overwrites it, and cancelPayRequests
     * clears it.
     */
    private ApiObserver<PayQrCodeEntity> payQrCodeCall;
    /**
     * Observer of the latest payment status check, with the same lifecycle as payQrCodeCall.
     */
    private ApiObserver<CheckOrderPayStatusEntity> payStatusCall;

    public PayPresenter(Context context) {
        super(context);
    }

    @Override
    public void getPayQrCode(String orderNo, String postCode, String cellType, final PayCallback<PayQrCodeEntity> callback) {
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());

        map.put("OrderId", orderNo);
        map.put("CellType", cellType);
        map.put("PostCode", postCode);

        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJsonString(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().getPayQrCode(body)
        ).subscribe(payQrCodeCall=new ApiObserver<PayQrCodeEntity>() {
            @Override
            public void onSuccess(PayQrCodeEntity entity) {
                // The QR code entity is passed on without checking its execute result.
                callback.onSuccess(0, entity);
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);

                LogFacade.insertAlarmLog(context, "接口日志", "寄件支付码获取", "errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void cancelPayRequests() {
        // The null checks make cancel harmless when nothing is pending. Nulling the fields
        // prevents a second dispose of the same observer.
        if (payStatusCall != null) {
            payStatusCall.dispose();
        }
        payStatusCall = null;
        if (payQrCodeCall != null) {
            payQrCodeCall.dispose();
        }
        payQrCodeCall = null;
    }

    @Override
    public void postDeskBoxEvent(String orderNo, Box box) {
        // The order number goes in the slot where HintPresenter passes the desk type, followed by
        // 0, the desk number and the desk address box number.
        EventBus.getDefault().post(new BoxEvent(1000, orderNo, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void checkPayStatus(String orderNo, final PayCallback<CheckOrderPayStatusEntity> callback) {
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());

        map.put("PayOrderNo", orderNo);

        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJsonString(map);
        RequestBody body = RequestParams.toRequestBody(json);

        //是否支付完成
        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().checkPayStatus(body)
        ).subscribe(payStatusCall = new ApiObserver<CheckOrderPayStatusEntity>() {
            @Override
            public void onSuccess(CheckOrderPayStatusEntity entity) {
                // There are three outcomes. A false execute result gives code 0 with the server
                // message. A true result with a null or empty cell serial gives code -1 and an
                // alarm log entry. Otherwise the entity is reported as a success.
                if (entity.isExcuteResult()) {
                    if (TextUtils.isEmpty(entity.getCellSn())) {
                        callback.onFailure(-1, "未查询到格口");
                        LogFacade.insertAlarmLog(context, "接口日志", "寄件支付状态检测", "格口返回为空");
                    } else {
                        callback.onSuccess(0, entity);
                    }
                } else {
                    callback.onFailure(0, entity.getExcuteMsg());
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);

                LogFacade.insertAlarmLog(context, "接口日志", "寄件支付状态检测", "errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void refundPayment(String orderId, String tradeno, final PayCallback<BaseEntity> callback) {
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        map.put("PayOrderNo", orderId);
        // The tradeno argument is sent under the PostCode key.
        map.put("PostCode", tradeno);
        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJsonString(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().refundPayment(body)
        ).subscribe(new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity.isExcuteResult()) {
                    callback.onSuccess(0, entity);
                } else {
                    callback.onFailure(0, entity.getExcuteMsg());

                    // On the success path, only refused refunds are logged.
                    LogFacade.insertAlarmLog(context, "支付返回", "退款", "false:" + entity.getExcuteMsg());
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);

                // The logged message is capped at 50 characters, so an 80 character error keeps
                // its first 50. A null message is logged as is, without calling substring.
                LogFacade.insertAlarmLog(context, "支付返回", "退款", errorMsg != null && errorMsg.length() > 50 ? errorMsg.substring(0, 50) : errorMsg);
            }
        });
    }
}
