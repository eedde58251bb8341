/*
 * Handles the stock-in confirmation step for a cell that has already been assigned. It posts box
 * events on the default EventBus, records the order through ServerFacade, and asks the server to
 * confirm or cancel the stock-in of a business order. Each network reply is written to the
 * operation or alarm log and then passed to a BoxOrderCallback, always with code 0: success goes
 * to onResult and failure to onError. The remaining methods return fixed prompt texts, and most of
 * them choose between two texts using isTimeOut.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import app.serial.core.event.BoxEvent;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.BoxModel;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.ServerFacade;
import com.example.diyi.net.response.CancelApplyExpressInEntity;
import com.example.diyi.net.response.ConfirmExpressInEntity;
import com.example.diyi.presenter.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.RequestBody;

public class ConfirmDeliverPresenter extends BasePresenter implements BoxModel {

    /**
     * Passed as the sender tag, the second argument of every BoxEvent this presenter posts.
     */
    private String logTag = "ConfirmDeliverActivity";

    public ConfirmDeliverPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindBox(Box box) {
        // bindBox and showBox build the same event from the box's desk number and desk address box
        // number. The only difference is the third argument, 0 here and 1 in showBox. Whatever
        // subscribes on the default EventBus acts on it.
        BoxEvent boxEvent = new BoxEvent(1000, logTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo());
        EventBus.getDefault().post(boxEvent);
    }

    @Override
    public void showBox(Box box) {
        BoxEvent boxEvent = new BoxEvent(1000, logTag, 1, box.getDeskNo(), box.getDeskAddressBoxNo());
        EventBus.getDefault().post(boxEvent);
    }

    @Override
    public void recordOrderEvent(String code, Order order, Box box, long time) {
        // Forwards the code and time, together with the order and box fields, to
        // ServerFacade.insertBoxOrder with the constant 1. Nothing is returned and no callback is
        // involved.
        ServerFacade.insertBoxOrder(context, order.getPackageID(), code, order.getRcvNumber(), box.getBoxNo(), box.getBoxType(), order.getExpressCompany(), order.getLeaseStatus(), order.getUserType(), 1, time);
    }


    /**
     * Calls cancelApplyExpressIn and releases the cell that was applied for; IsSetCellFault is
     * always sent as 0.
     */
    @Override
    public void cancelExpressIn(long oderId, String boxNo, Order order, boolean isTimeOut, BoxOrderCallback<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();

        // Every field is put into the map before addSignature runs. The signed map is then
        // serialized to JSON and wrapped as the request body.
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("OrderId", String.valueOf(oderId));
        params.put("IsSetCellFault", String.valueOf(0));
        SignatureUtils.addSignature(params, authToken);
        String data = RequestParams.toJsonString(params);
        RequestBody body = RequestParams.toRequestBody(data);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().cancelApplyExpressIn(body)).subscribe(new ApiObserver<CancelApplyExpressInEntity>() {
            @Override
            public void onSuccess(CancelApplyExpressInEntity entity) {
                String roleName = BaseApplication.getInstance().getRoleName(0);
                // The reply takes one of three branches. On success it writes an operation log and
                // calls onResult(0, ""). On failure with a non-empty message it writes an alarm
                // log and passes that message on; a null message also takes this branch, because
                // only the empty string is excluded. Anything else, including a null entity, gets
                // the generic "request data error" text.
                if (entity != null && entity.isCancelSuccess()) {
                    // The action label gets the "(超时退出)" suffix when isTimeOut is true. The
                    // message carries the role name, operator, package ID and the boxNo argument.
                    LogFacade.insertOperateLog(context, "派件日志", !isTimeOut ? "取消入库" : "取消入库(超时退出)", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "取消入库成功:" + order.getPackageID() + ",格口:" + boxNo);
                    callback.onResult(0, "");
                } else if (entity != null && !entity.isCancelSuccess() && !"".equals(entity.getCancelMsg())) {
                    LogFacade.insertAlarmLog(context, "接口日志", !isTimeOut ? "取消入库" : "取消入库(超时退出)", BaseApplication.getInstance().getOperatorName() + "取消入库失败,单号：" + order.getPackageID() + ",原因:" + entity.getCancelMsg());
                    callback.onError(0, entity.getCancelMsg());
                } else {
                    LogFacade.insertAlarmLog(context, "接口日志", !isTimeOut ? "取消入库" : "取消入库(超时退出)", BaseApplication.getInstance().getOperatorName() + "取消入库时接口返回数据异常,单号：" + order.getPackageID());
                    callback.onError(0, "请求数据异常");
                }
            }

            @Override
            public void onError2(int code, String errorMsg) {
                // This branch covers a failed request rather than a negative reply. The observer's
                // errorMsg is passed to the callback unchanged.
                LogFacade.insertAlarmLog(context, "接口日志", isTimeOut ? "取消入库(超时退出)" : "取消入库", BaseApplication.getInstance().getOperatorName() + "取消入库时接口请求异常,单号：" + order.getPackageID());
                callback.onError(0, errorMsg);
            }
        });
    }

    @Override
    public void confirmExpressIn(Order order, Box box, long oderId, boolean isTimeOut, BoxOrderCallback<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();

        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("BusinessOrderId", String.valueOf(oderId));
        SignatureUtils.addSignature(params, authToken);
        String data = RequestParams.toJsonString(params);
        RequestBody body = RequestParams.toRequestBody(data);
        // Confirms the stock-in of the business order named by oderId; the result branches match
        // cancelExpressIn.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressIn(body)).subscribe(new ApiObserver<ConfirmExpressInEntity>() {
            @Override
            public void onSuccess(ConfirmExpressInEntity entity) {
                String roleName = BaseApplication.getInstance().getRoleName(0);
                // Uses the same three branches as cancelExpressIn. The success log here takes the
                // cell number from box.getBoxNo().
                if (entity != null && entity.isIsConfirmSuccess()) {
                    LogFacade.insertOperateLog(context, "派件日志", !isTimeOut ? "确认入库" : "确认入库(超时退出)", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "确认入库成功:" + order.getPackageID() + ",格口:" + box.getBoxNo());
                    callback.onResult(0, "");
                } else if (entity != null && !entity.isIsConfirmSuccess() && !"".equals(entity.getConfirmMsg())) {
                    LogFacade.insertAlarmLog(context, "接口日志", !isTimeOut ? "确认入库" : "确认入库(超时退出)", BaseApplication.getInstance().getOperatorName() + "确认入库失败,单号：" + order.getPackageID() + ",原因:" + entity.getConfirmMsg());
                    callback.onError(0, entity.getConfirmMsg());
                } else {
                    LogFacade.insertAlarmLog(context, "接口日志", !isTimeOut ? "确认入库" : "确认入库(超时退出)", BaseApplication.getInstance().getOperatorName() + "确认入库时接口返回数据异常,单号：" + order.getPackageID());
                    callback.onError(0, "请求数据异常");
                }
            }

            @Override
            public void onError2(int code, String errorMsg) {
                // Writes the request failure to the alarm log and passes the observer's message
                // through unchanged.
                LogFacade.insertAlarmLog(context, "接口日志", "确认入库", BaseApplication.getInstance().getOperatorName() + "确认入库时接口请求异常,单号：" + order.getPackageID());
                callback.onError(0, errorMsg);
            }
        });
    }

    /**
     * This method and the three after it ignore the box. They only return fixed prompt strings,
     * picked by isTimeOut where that parameter is present.
     */
    @Override
    public String formatBoxName(Box box, boolean isTimeOut) {
        return isTimeOut ? "箱门已开，请关闭箱门重选格口" : "箱门已开，请投柜关箱门";
    }

    @Override
    public String formatBoxInfo(boolean isTimeOut, Box box) {
        return isTimeOut ? "本次开箱无响应" : "格口检测无响应";
    }

    @Override
    public String getBoxCode(Box box) {
        return "开箱失败，请重新选择格口";
    }

    @Override
    public String getBoxLabel(boolean isTimeOut, Box box) {
        return isTimeOut ? "开箱响应异常" : "格口检测响应异常";
    }
}
