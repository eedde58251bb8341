/*
 * Sends signed JSON requests to the smart box service for abnormal parcels and reports each
 * outcome to a caller-supplied callback, writing operate or alarm logs along the way. A return
 * starts with queryAbnormalCount, which applies to the server, looks up the returned cell's Box,
 * posts a BoxEvent for it and stores the pre-send order id. processAbnormal then confirms by
 * sending that stored id back. submitAbnormal confirms an abnormal parcel directly by its business
 * order id, with no apply step. Each request reads the device serial and auth token from the
 * application singleton at call time.
 */
package com.example.diyi.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.AbnormalOrderModel;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.AbnormalOrderEntity;
import com.example.diyi.net.response.ApplyExpressOutEntity;
import com.example.diyi.net.response.ConfirmExpressOutEntity;

import java.util.List;
import java.util.Map;

import app.serial.core.event.BoxEvent;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds one pre-send order id per instance, so the apply and confirm calls of a return must go
 * through the same presenter object. A second successful apply before the confirm replaces the
 * stored id.
 */
public class AbnormalOrderPresenter extends BasePresenter implements AbnormalOrderModel {
	// Set by a successful apply request, sent back by the confirm request
	private long preSendOrderId;

	public AbnormalOrderPresenter(Context context) {
		super(context);
	}

	/**
	 * Fetches abnormal orders filtered by exceptionType, which is put as an int into an
	 * Object-valued map signed by MapSignatureUtils, unlike the String-map calls that use
	 * SignatureUtils.
	 */
	@Override
	public void queryAbnormalList(int exceptionType, AbnormalCallback<List<AbnormalOrderEntity>> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String authToken = BaseApplication.getInstance().getAuthToken();
		Map<String, Object> params = RequestParams.buildDeviceParams(deviceSn);
		params.put("ExceptionType", exceptionType);
		MapSignatureUtils.addSignature(params, authToken);
		String json = RequestParams.toJson(params);
		RequestBody body = RequestParams.toRequestBody(json);
		ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getAbnormalOrders(body))
				.subscribe(new ApiObserver<List<AbnormalOrderEntity>>() {
					@Override
					public void onSuccess(List<AbnormalOrderEntity> systemAbnormalOrderEntities) {
						// A successful response with a null list still reaches the caller as a
						// failure with a fixed message, while an empty list counts as success.
						if (systemAbnormalOrderEntities != null) {
							callback.onSuccess(systemAbnormalOrderEntities);
						} else {
							callback.onFailure("请求数据异常");
						}
					}

					@Override
					public void onError2(int errorCode, String errorMessage) {
						// Only the message is forwarded and the error code is dropped.
						callback.onFailure(errorMessage);
					}
				});
	}

	/**
	 * Confirms the return that the last successful queryAbnormalCount applied for. The request
	 * carries only the stored preSendOrderId, and abnormalOrderEntity and title appear only in log
	 * text. Until an apply succeeds on this instance, the field holds Java's default 0.
	 */
	@Override
	public void processAbnormal(AbnormalOrderEntity abnormalOrderEntity, String title, AbnormalCallback<String> callback) {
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
						// Three outcomes: confirmed; refused with a message, which is passed to
						// the caller; and anything else, including a null body or an empty
						// message, which is logged as bad data. Because "".equals(null) is false,
						// a refusal with a null message takes the second branch and passes null to
						// onFailure.
						if (confirmExpressOutEntity != null && confirmExpressOutEntity.isIsConfirmSuccess()) {
							LogFacade.insertOperateLog(context, "派件日志", "确认退柜", title + "确认退柜成功:" + abnormalOrderEntity.getBillCode() + ",格口:" + abnormalOrderEntity.getCellCode());
							callback.onSuccess("");
						} else if (confirmExpressOutEntity != null && !confirmExpressOutEntity.isIsConfirmSuccess() && !"".equals(confirmExpressOutEntity.getConfirmMsg())) {
							LogFacade.insertAlarmLog(context, "派件日志", "确认退柜", title + "确认退柜失败,单号:" + abnormalOrderEntity.getBillCode() + "原因:" + confirmExpressOutEntity.getConfirmMsg());
							callback.onFailure(confirmExpressOutEntity.getConfirmMsg());
						} else {
							LogFacade.insertAlarmLog(context, "接口日志", "确认退柜", title + "确认退柜时接口返回数据异常,单号:" + abnormalOrderEntity.getBillCode());
							callback.onFailure("请求数据异常");
						}
					}

					@Override
					public void onError2(int errorCode, String errorMessage) {
						LogFacade.insertAlarmLog(context, "接口日志", "确认退柜", title + "确认退柜时接口请求异常,单号:" + abnormalOrderEntity.getBillCode());
						callback.onFailure(errorMessage);
					}
				});
	}

	/**
	 * Asks the server to apply for a return, sending the business order id as SendOrderId. On
	 * success the callback gets the pre-send order id rather than a count.
	 */
	@Override
	public void queryAbnormalCount(AbnormalOrderEntity abnormalOrderEntity, AbnormalCallback<Long> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String authToken = BaseApplication.getInstance().getAuthToken();
		Map<String, String> params = RequestParams.buildStringParams(deviceSn);
		params.put("AccountId", "0");
		params.put("SendOrderId", String.valueOf(abnormalOrderEntity.getBusinessOrderId()));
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
								// An empty cell serial ends the call early with a fixed message
								// and no log entry, before parseInt sees it.
								if (TextUtils.isEmpty(applyExpressOutEntity.getCellSn())) {
									callback.onFailure("格口返回为空请联系管理员");
									return;
								}
								// The cell serial is parsed as an int box number, so a serial of
								// "12" looks up box 12 through BoxFacade.
								Box box = BoxFacade.getBoxByNo(Integer.parseInt(applyExpressOutEntity.getCellSn()));
								if (box != null) {
									postBoxEvent(box, "BackEnd_RubbishLog");
									// The id is stored only after the box is found and its event
									// posted, so an apply whose cell has no matching Box leaves
									// any earlier id in place.
									preSendOrderId = applyExpressOutEntity.getPreSendOrderId();
									LogFacade.insertOperateLog(context, "派件日志", "申请退柜", "管理员申请退柜成功:" + abnormalOrderEntity.getBillCode() + ",格口:" + abnormalOrderEntity.getCellCode());
									callback.onSuccess(preSendOrderId);
								} else {
									LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜时接口返回格口信息异常,单号:" + abnormalOrderEntity.getBillCode());
									callback.onFailure("请求数据异常");
								}
							} else {
								LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜失败,单号:" + abnormalOrderEntity.getBillCode() + ",原因:" + applyExpressOutEntity.getApplyMsg());
								callback.onFailure(applyExpressOutEntity.getApplyMsg());
							}
						} else {
							LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜时接口返回数据异常,单号:" + abnormalOrderEntity.getBillCode());
							callback.onFailure("请求数据异常");
						}

					}

					@Override
					public void onError2(int errorCode, String errorMessage) {
						LogFacade.insertAlarmLog(context, "接口日志", "申请退柜", "管理员申请退柜时接口请求异常,单号:" + abnormalOrderEntity.getBillCode());
						callback.onFailure(errorMessage);
					}
				});
	}

	/**
	 * Posts a BoxEvent carrying text, the box's desk number and its box number within that desk on
	 * the default EventBus. A null box posts nothing.
	 */
	public void postBoxEvent(Box box, String text) {
		if (box == null) {
			return;
		}
		BoxEvent boxEvent = new BoxEvent(1000, text, 0, box.getDeskNo(), box.getDeskAddressBoxNo());
		EventBus.getDefault().post(boxEvent);
	}

	/**
	 * Confirms an abnormal parcel in one request by its business order id, with Type sent as an
	 * int in the Object map. It neither reads nor changes preSendOrderId, and it sorts responses
	 * into the same three outcomes as processAbnormal.
	 */
	@Override
	public void submitAbnormal(AbnormalOrderEntity abnormalOrderEntity, String title, AbnormalCallback<String> callback) {
		String deviceSn = BaseApplication.getInstance().getDeviceSn();
		String authToken = BaseApplication.getInstance().getAuthToken();
		Map<String, Object> params = RequestParams.buildDeviceParams(deviceSn);
		params.put("AccountId", "0");
		params.put("BusinessOrderId", abnormalOrderEntity.getBusinessOrderId());
		params.put("Type", 311);
		MapSignatureUtils.addSignature(params, authToken);
		String json = RequestParams.toJson(params);
		RequestBody body = RequestParams.toRequestBody(json);
		ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmAbnormalExpressOut(body))
				.subscribe(new ApiObserver<ConfirmExpressOutEntity>() {
					@Override
					public void onSuccess(ConfirmExpressOutEntity confirmExpressOutEntity) {
						if (confirmExpressOutEntity != null && confirmExpressOutEntity.isIsConfirmSuccess()) {
							LogFacade.insertOperateLog(context, "派件日志", "确认退柜", title + "确认异常件退柜成功:" + abnormalOrderEntity.getBillCode() + ",格口:" + abnormalOrderEntity.getCellCode());
							callback.onSuccess("");
						} else if (confirmExpressOutEntity != null && !confirmExpressOutEntity.isIsConfirmSuccess() && !"".equals(confirmExpressOutEntity.getConfirmMsg())) {
							LogFacade.insertAlarmLog(context, "派件日志", "确认退柜", title + "确认异常件退柜失败,单号:" + abnormalOrderEntity.getBillCode() + "原因:" + confirmExpressOutEntity.getConfirmMsg());
							callback.onFailure(confirmExpressOutEntity.getConfirmMsg());
						} else {
							LogFacade.insertAlarmLog(context, "接口日志", "确认退柜", title + "确认异常件退柜时接口返回数据异常,单号:" + abnormalOrderEntity.getBillCode());
							callback.onFailure("请求数据异常");
						}
					}

					@Override
					public void onError2(int errorCode, String errorMessage) {
						LogFacade.insertAlarmLog(context, "接口日志", "确认退柜", title + "确认异常件退柜时接口请求异常,单号:" + abnormalOrderEntity.getBillCode());
						callback.onFailure(errorMessage);
					}
				});
	}
}
