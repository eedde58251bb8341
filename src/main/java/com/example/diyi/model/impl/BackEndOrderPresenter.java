/*
 * Lists back-end orders a page at a time and runs the two-step return of one order against the
 * smart box service, reporting results to a caller-supplied callback and writing operate or alarm
 * logs. queryOrderCount applies for the return, checks that the returned cell maps to a Box, posts
 * a BoxEvent for it and keeps the pre-send order id in a field. queryOrderText then confirms by
 * sending that id back. All requests use String-valued maps signed by SignatureUtils, with the
 * device serial and auth token read from the application singleton on each call.
 */
package com.example.diyi.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.OrderModel;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;

import java.util.Map;

import app.serial.core.event.BoxEvent;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

public class BackEndOrderPresenter extends BasePresenter implements OrderModel {
	// Set by a successful apply request, sent back by the confirm request
	private long preSendOrderId;

	public BackEndOrderPresenter(Context context) {
		super(context);
	}

	/**
	 * Filters by express number, receiver phone, kPhone and expressOutType, with a fixed PageSize
	 * of 10. linePosition is sent as given alongside it.
	 */
	@Override
	public void queryBackEndOrders(String expressNumber, String receiverPhone, String kPhone, int expressOutType, int linePosition, OrderCallback<BackEndOrderEntity> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String authToken = BaseApplication.getInstance().getAuthToken();
		Map<String, String> params = RequestParams.buildStringParams(deviceSn);
		params.put("ExpressNumber", expressNumber);
		params.put("ReceiverPhone", receiverPhone);
		params.put("KPhone", kPhone);
		params.put("ExpressOutType", String.valueOf(expressOutType));
		params.put("AccountId", "0");
		params.put("PageSize", "10");
		params.put("LinePosition", String.valueOf(linePosition));
		SignatureUtils.addSignature(params, authToken);
		String json = RequestParams.toJsonString(params);
		RequestBody body = RequestParams.toRequestBody(json);
		ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getBackEndOrders(body))
				.subscribe(new ApiObserver<BackEndOrderEntity>() {
					@Override
					public void onSuccess(BackEndOrderEntity backEndOrderEntity) {
						// A null body becomes a failure with a fixed message. On request errors,
						// only the error message reaches the caller, not the code.
						if (backEndOrderEntity != null) {
							callback.onSuccess(backEndOrderEntity);
						} else {
							callback.onFailure("请求数据异常");
						}
					}

					@Override
					public void onError2(int errorCode, String errorMessage) {
						callback.onFailure(errorMessage);
					}
				});
	}

	/**
	 * Applies for the return of one order by its SendOrderId. On success the callback receives the
	 * stored pre-send order id, not a count. Log lines read the bill code through
	 * order.getOrderList() and the cell through order.getCellSn().
	 */
	@Override
	public void queryOrderCount(BackEndOrderEntity.RowsBean order, OrderCallback<Long> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String authToken = BaseApplication.getInstance().getAuthToken();
		Map<String, String> params = RequestParams.buildStringParams(deviceSn);
		params.put("AccountId", "0");
		params.put("SendOrderId", order.getSendOrderId());
		params.put("Type", "311");
		SignatureUtils.addSignature(params, authToken);
		String json = RequestParams.toJsonString(params);
		RequestBody body = RequestParams.toRequestBody(json);
		ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().applyExpressOut(body))
				.subscribe(new ApiObserver<ApplyExpressOutEntity>() {
					@Override
					public void onSuccess(ApplyExpressOutEntity applyExpressOutEntity) {
						if (applyExpressOutEntity != null) {
							if (applyExpressOutEntity.isIsApplySuccess()) {
								// An empty cell serial fails at once with a fixed message and no
								// log. Otherwise a serial such as "7" is parsed, and box 7 is
								// looked up.
								if (TextUtils.isEmpty(applyExpressOutEntity.getCellSn())) {
									callback.onFailure("格口返回为空请联系管理员");
									return;
								}
								Box box = BoxFacade.getBoxByNo(Integer.parseInt(applyExpressOutEntity.getCellSn()));
								if (box != null) {
									postBoxEvent(box, "BackEnd_DeliveryLog");
									// Set only after the box is found and its event posted, so a
									// failed apply keeps whatever id an earlier apply stored.
									preSendOrderId = applyExpressOutEntity.getPreSendOrderId();
									LogFacade.insertOperateLog(context, "派件日志", "申请退柜", "管理员申请退柜成功:" + order.getOrderList().getBillCode() + ",格口:" + order.getCellSn());
									callback.onSuccess(preSendOrderId);
								} else {
									LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜时接口返回格口信息异常,单号:" + order.getOrderList().getBillCode());
									callback.onFailure("请求数据异常");
								}
							} else {
								LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜失败,单号:" + order.getOrderList().getBillCode() + ",原因:" + applyExpressOutEntity.getApplyMsg());
								callback.onFailure(applyExpressOutEntity.getApplyMsg());
							}
						} else {
							LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜时接口返回数据异常,单号:" + order.getOrderList().getBillCode());
							callback.onFailure("请求数据异常");
						}

					}

					@Override
					public void onError2(int errorCode, String errorMessage) {
						LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜时接口请求异常,单号:" + order.getOrderList().getBillCode());
						callback.onFailure(errorMessage);
					}
				});
	}

	/**
	 * Confirms the return applied for by the last successful queryOrderCount on this same
	 * instance, sending only the stored preSendOrderId. order and title feed only the log text.
	 * Until an apply succeeds, the field holds Java's default 0.
	 */
	@Override
	public void queryOrderText(BackEndOrderEntity.RowsBean order, String title, OrderCallback<String> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String authToken = BaseApplication.getInstance().getAuthToken();
		Map<String, String> params = RequestParams.buildStringParams(deviceSn);
		params.put("AccountId", "0");
		params.put("PreSendOrderId", String.valueOf(preSendOrderId));
		params.put("Type", "311");
		SignatureUtils.addSignature(params, authToken);
		String json = RequestParams.toJsonString(params);
		RequestBody body = RequestParams.toRequestBody(json);
		ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmExpressOut(body))
				.subscribe(new ApiObserver<ConfirmExpressOutEntity>() {
					@Override
					public void onSuccess(ConfirmExpressOutEntity confirmExpressOutEntity) {
						if (confirmExpressOutEntity != null && confirmExpressOutEntity.isIsConfirmSuccess()) {
							LogFacade.insertOperateLog(context, "派件日志", "确认退柜", title + "确认退柜成功:" + order.getOrderList().getBillCode() + ",格口:" + order.getCellSn());
							callback.onSuccess("");
						} else if (confirmExpressOutEntity != null && !confirmExpressOutEntity.isIsConfirmSuccess() && !"".equals(confirmExpressOutEntity.getConfirmMsg())) {
							LogFacade.insertAlarmLog(context, "派件日志", "确认退柜", title + "确认退柜失败,单号:" + order.getOrderList().getBillCode() + "原因:" + confirmExpressOutEntity.getConfirmMsg());
							callback.onFailure(confirmExpressOutEntity.getConfirmMsg());
						} else {
							LogFacade.insertAlarmLog(context, "接口日志", "确认退柜", title + "确认退柜时接口返回数据异常,单号:" + order.getOrderList().getBillCode());
							callback.onFailure("请求数据异常");
						}
					}

					@Override
					public void onError2(int errorCode, String errorMessage) {
						LogFacade.insertAlarmLog(context, "接口日志", "确认退柜", title + "确认退柜时接口请求异常,单号:" + order.getOrderList().getBillCode());
						callback.onFailure(errorMessage);
					}
				});
	}

	/**
	 * Posts a BoxEvent carrying text, the box's desk number and its box number within that desk on
	 * the default EventBus. Null boxes are ignored.
	 */
	public void postBoxEvent(Box box, String text) {
		if (box == null) {
			return;
		}
		BoxEvent boxEvent = new BoxEvent(1000, text, 0, box.getDeskNo(), box.getDeskAddressBoxNo());
		EventBus.getDefault().post(boxEvent);
	}
}
