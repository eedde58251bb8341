/*
 * Handles the deposit apply step on this cabinet. loadCellCounts lists the cell counts, and
 * submitApply asks the server for a cell of the requested type for a mobile number and storage
 * duration. Both follow one pattern: device-serial parameters, a signature with the auth token, a
 * JSON body, and an ApiObserver that maps the reply onto the caller's ApplyCallback. submitApply
 * also writes an operate log on success, and an alarm log on a transport error or refusal, each
 * carrying the mobile, cell size and duration.
 */
package com.example.diyi.login.verification;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.cabinet.DepositApplyView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.DepositApplyExpressInEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 投递模式 业务实现
 */
public class DepositApplyModel extends BasePresenter implements DepositApplyView {

    public DepositApplyModel(Context context) {
        super(context);
    }

    /**
     * Sends AccountId 1 with the device serial and reports the list unchanged. An empty or null
     * list becomes a failure with code 0 and a fixed message.
     */
    @Override
    public void loadCellCounts(ApplyCallback<List<CellCountEntity>> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("AccountId", 1);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getCellCountList(body))
            .subscribe(new ApiObserver<List<CellCountEntity>>() {
                @Override
                public void onError2(int code, String message) {
                    callback.onFailure(code, message);
                }

                @Override
                public void onSuccess(List<CellCountEntity> data) {
                    if (data != null && data.size() > 0) {
                        callback.onSuccess(0, data);
                    } else {
                        callback.onFailure(0, "获取数据为空");
                    }
                }
            });
    }

    /**
     * excludeCellSn, mobile, cellType and duration are sent as given. On success the first
     * callback argument is the server's free-storage flag, not a status code.
     */
    @Override
    public void submitApply(int cellType, String excludeCellSn, String mobile, int duration, ApplyCallback<DepositApplyExpressInEntity> callback) {
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        params.put("CellType", cellType);
        params.put("ExcludeCellSn", excludeCellSn);
        params.put("Mobile", mobile);
        params.put("Duration", duration);
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().applyDepositIn(body))
            .subscribe(new ApiObserver<DepositApplyExpressInEntity>() {
                @Override
                public void onError2(int code, String message) {
                    // Transport errors are logged as alarms with the user inputs before the server
                    // code and message go to the caller.
                    LogFacade.insertAlarmLog(context, "暂存日志", "申请入库异常,errorMsg:" + message, "用户:" + mobile + "格口大小:" + cellType + ",存放时长:" + duration);
                    callback.onFailure(code, message);
                }

                @Override
                public void onSuccess(DepositApplyExpressInEntity data) {
                    // A null reply and a reply whose apply flag is false are both treated as
                    // refusal. The failure message is the server's apply message, or a fixed text
                    // when the reply is null.
                    if (data != null && data.isIsApplySuccess()) {
                        String required = "否";
                        // isFree is an int and only the value 1 is logged as free; for example 0
                        // or 2 is logged as not free. The raw value is still passed as the first
                        // argument of onSuccess, so the caller receives 1 for free storage.
                        if (data.isFree() == 1) {
                            required = "是";
                        }
                        LogFacade.insertOperateLog(context, "暂存日志", "申请入库成功", "用户:" + mobile + "格口大小:" + cellType + ",存放时长:" + duration + ",是否免费存放:" + required);
                        callback.onSuccess(data.isFree(), data);
                    } else {
                        LogFacade.insertAlarmLog(context, "暂存日志", "申请入库失败", "用户:" + mobile + "格口大小:" + cellType + ",存放时长:" + duration);
                        callback.onFailure(0, data != null ? data.getApplyMsg() : "返回数据空");
                    }
                }
            });
    }
}
