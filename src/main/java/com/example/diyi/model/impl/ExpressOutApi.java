/*
 * Handles order-box work against the server: resending order messages, querying verification data
 * for the logged-in operator, paging through order boxes, and a two-step apply-then-confirm
 * take-out. The two steps share the preSendOrderId field. queryOrderId stores the id returned by
 * the apply call, and queryOrderLabel later sends that stored id with the confirm call, so
 * queryOrderId has to succeed first. Each request is built from the device serial, signed with the
 * auth token and sent as a JSON body. Most outcomes are also written to the operate or alarm log
 * through LogFacade before the callback runs.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.OrderBoxModel;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.service.data.sync.JsonSerializers;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class ExpressOutApi extends BasePresenter implements OrderBoxModel {

    /**
     * Holds the id from the last successful apply in queryOrderId. It starts at 0 and is assigned
     * nowhere else. A confirm sent before any successful apply therefore carries 0, and a failed
     * apply leaves the previous id in place.
     */
    private long preSendOrderId;

    public ExpressOutApi(Context context) {
        super(context);
    }

    @Override
    public void submitOrderBoxes(List<OrderBoxEntity.OrderListBean> dataList, OrderBoxCallback<String> callback) {
        // Only the first entry's express number is kept, and it is used just for log text. An
        // empty list throws IndexOutOfBoundsException here, before any request is built.
        final String EXPRESS_NO = dataList.get(0).getExpressNo();
        Map<String, String> params = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        // All entries are serialised into a single SmsLists value, so one request covers the whole
        // list.
        params.put("SmsLists", JsonSerializers.toOrderBoxJson(dataList));
        SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().resendMessage(requestBody)).subscribe(new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                String roleName =BaseApplication.getInstance().getRoleName(0);
                // There are three outcomes. Success writes an operate log. A refusal with a
                // message other than "" writes an alarm log and passes that message on. Anything
                // else, meaning a null body or a refusal with an empty message, writes an alarm
                // log and fails with a fixed text. A refusal whose ExcuteMsg is null still takes
                // the second branch, because "".equals(null) is false.
                if (baseEntity != null && baseEntity.isExcuteResult()) {
                    LogFacade.insertOperateLog(context, "派件日志", "消息重发", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "派件记录消息重发成功:" + EXPRESS_NO);
                    callback.onSuccess("");//消息重发不需返回值
                } else if (baseEntity != null && !baseEntity.isExcuteResult() && !"".equals(baseEntity.getExcuteMsg())) {
                    LogFacade.insertAlarmLog(context, "派件日志", "消息重发", BaseApplication.getInstance().getOperatorName() + "派件记录消息重发失败,单号:" + EXPRESS_NO + "原因:" + baseEntity.getExcuteMsg());
                    callback.onFailure(baseEntity.getExcuteMsg());
                } else {
                    LogFacade.insertAlarmLog(context, "接口日志", "消息重发", BaseApplication.getInstance().getOperatorName() + "派件记录消息重发时接口返回数据异常,单号:" + EXPRESS_NO);
                    callback.onFailure("请求数据异常");
                }
            }

            @Override
            public void onError2(int code, String message) {
                LogFacade.insertAlarmLog(context, "接口日志", "消息重发", BaseApplication.getInstance().getOperatorName() + "派件记录消息重发时接口请求异常,单号:" + EXPRESS_NO);
                callback.onFailure(message);
            }
        });
    }

    @Override
    public void queryVerification(OrderBoxCallback<SmartVerificationEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParams(deviceSn);
        // AccountType and Phone are read from the session in BaseApplication, not from arguments,
        // so the query is made for the operator currently logged in.
        params.put("AccountType", String.valueOf(BaseApplication.getInstance().getRoleType()));
        params.put("Phone", BaseApplication.getInstance().getOperatorName());
        SignatureUtils.addSignature(params, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getSmartVerification(requestBody)).subscribe(new ApiObserver<SmartVerificationEntity>() {
            @Override
            public void onSuccess(SmartVerificationEntity orderBoxEntity) {
                // The entity is passed on without a null or result check, and the callback decides
                // what it means.
                callback.onSuccess(orderBoxEntity);
            }

            @Override
            public void onError2(int code, String message) {
                // Messages shorter than 100 characters are logged whole, and longer ones are cut
                // to their first 50. For example, a 99-character message logs 99 characters, while
                // a 120-character one logs 50.
                LogFacade.insertAlarmLog(context, "接口日志", "用户余额查询", message.length() < 100 ? message : message.substring(0, 50));
                callback.onFailure(message);
            }
        });
    }

    @Override
    public void queryOrderBoxes(String keyword, int type, int line, OrderBoxCallback<OrderBoxEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        // Uses the V2 parameter builder, as the other query methods below do. submitOrderBoxes and
        // queryVerification use buildStringParams.
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("Keyword", keyword);
        params.put("Category", String.valueOf(type));
        // Pages hold 10 rows. line is sent as LinePosition and type as Category, both as decimal
        // strings.
        params.put("PageSize", "10");
        params.put("LinePosition", String.valueOf(line));
        SignatureUtils.addSignature(params, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().queryOrderBox(requestBody)).subscribe(new ApiObserver<OrderBoxEntity>() {
            @Override
            public void onSuccess(OrderBoxEntity orderBoxEntity) {
                // Only a null body counts as a failure here, and the entity's own result flags are
                // not inspected.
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

    @Override
    public void queryOrderId(OrderBoxEntity.OrderListBean orderBox, OrderBoxCallback<Long> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // The apply request names the order by its SendOrderId. The express number and cell are
        // used only in the log lines.
        params.put("SendOrderId", String.valueOf(orderBox.getSendOrderId()));
        // account type 30 uses a different type code
        params.put("Type", BaseApplication.getInstance().getRoleType() == 30 ? "312" : "310");
        SignatureUtils.addSignature(params, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().applyExpressOut(requestBody)).subscribe(new ApiObserver<ApplyExpressOutEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutEntity applyExpressOutEntity) {
                String roleName =BaseApplication.getInstance().getRoleName(0);
                if (applyExpressOutEntity != null && applyExpressOutEntity.isIsApplySuccess()) {
                    // The id is stored before the callback runs, so a queryOrderLabel call made
                    // from onSuccess already sends the new id.
                    preSendOrderId = applyExpressOutEntity.getPreSendOrderId();
                    LogFacade.insertOperateLog(context, "派件日志", "退件操作", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "申请退件成功:" + orderBox.getExpressNo() + ",格口:" + orderBox.getCellSn());
                    callback.onSuccess(preSendOrderId);
                } else if (applyExpressOutEntity != null && !applyExpressOutEntity.isIsApplySuccess() && !"".equals(applyExpressOutEntity.getApplyMsg())) {
                    LogFacade.insertAlarmLog(context, "派件日志", "退件操作", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "申请退件失败:" + orderBox.getExpressNo() + ",格口:" + orderBox.getCellSn() + ",原因:" + applyExpressOutEntity.getApplyMsg());
                    callback.onFailure(applyExpressOutEntity.getApplyMsg());
                } else {
                    LogFacade.insertAlarmLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getOperatorName() + "申请退件时接口返回数据异常,单号:" + orderBox.getExpressNo());
                    callback.onFailure("请求数据异常");
                }
            }

            @Override
            public void onError2(int code, String message) {
                LogFacade.insertAlarmLog(context, "接口日志", "申请出库", BaseApplication.getInstance().getOperatorName() + "申请退件时接口请求异常,单号:" + orderBox.getExpressNo());
                callback.onFailure(message);
            }
        });
    }

    @Override
    public void queryOrderLabel(OrderBoxEntity.OrderListBean orderBox, String roleName, OrderBoxCallback<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        // Sends the id stored by queryOrderId rather than anything from orderBox. Here orderBox
        // only supplies the express number and cell for the logs.
        params.put("PreSendOrderId", String.valueOf(preSendOrderId));
        // Uses the same 312/310 choice as queryOrderId. Both read getRoleType at the time of the
        // call, so a role change between apply and confirm would send different Type values.
        params.put("Type", BaseApplication.getInstance().getRoleType() == 30 ? "312" : "310");
        SignatureUtils.addSignature(params, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressOut(requestBody)).subscribe(new ApiObserver<ConfirmExpressOutEntity>() {
            @Override
            public void onSuccess(ConfirmExpressOutEntity confirmExpressOutEntity) {
                // role is the session's role name and appears only in the success log. Every log
                // line in this method uses the caller-supplied roleName argument as the operator
                // text.
                String role =BaseApplication.getInstance().getRoleName(0);
                if (confirmExpressOutEntity != null && confirmExpressOutEntity.isIsConfirmSuccess()) {
                    LogFacade.insertOperateLog(context, "派件日志", "退件操作", role + ":" + roleName + "确认退件成功:" + orderBox.getExpressNo() + ",格口:" + orderBox.getCellSn());
                    callback.onSuccess("");
                } else if (confirmExpressOutEntity != null && !confirmExpressOutEntity.isIsConfirmSuccess() && !"".equals(confirmExpressOutEntity.getConfirmMsg())) {
                    LogFacade.insertAlarmLog(context, "派件日志", "确认出库", roleName + "确认回收失败,单号:" + orderBox.getExpressNo() + "原因:" + confirmExpressOutEntity.getConfirmMsg());
                    callback.onFailure(confirmExpressOutEntity.getConfirmMsg());
                } else {
                    LogFacade.insertAlarmLog(context, "接口日志", "确认出库", roleName + "确认退件时接口返回数据异常,单号:" + orderBox.getExpressNo());
                    callback.onFailure("请求数据异常");
                }
            }

            @Override
            public void onError2(int code, String message) {
                LogFacade.insertAlarmLog(context, "接口日志", "确认出库", roleName + "确认退件时接口请求异常,单号:" + orderBox.getExpressNo());
                callback.onFailure(message);
            }
        });
    }
}
