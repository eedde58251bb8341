/*
 * Groups server requests for sending and pickup: post order detail, the QR code, cell counts,
 * express companies, password-based express out, and order cancellation. Each request builds a
 * signed map from the device serial, using String maps with SignatureUtils or Object maps with
 * MapSignatureUtils, and turns the reply into a PostOrderCallback call. Empty lists and null
 * entities become failures with code 0. Only the QR code observer is stored, so cancelPickUpQrCode
 * is the only cancellation offered. getPickUpQrCode first checks the network and the stored
 * credentials, and it saves the server's bind flag in shared preferences.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.ExpressOutByPasswordView;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PickUpQrCodeEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.net.response.SmartBoxExpressCompanyEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.SharedPrefsUtil;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PostOrderPresenter2 extends BasePresenter implements ExpressOutByPasswordView {

    /**
     * Observer of the latest QR code request. cancelPickUpQrCode disposes and clears it.
     */
    private ApiObserver<PickUpQrCodeEntity> qrCodeCall;

    public PostOrderPresenter2(Context context) {
        super(context);
    }

    @Override
    public void getPostOrderDetail(String orderNo, final PostOrderCallback<PostOrderDetailEntity> callback) {
        Map<String, Object> map = RequestParams.buildDeviceParams(BaseApplication.getInstance().getDeviceSn());
        // The orderNo argument is sent under the PostCode key.
        map.put("PostCode", orderNo);

        MapSignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJson(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxService().fetchPostOrderDetail(body)
        ).subscribe(new ApiObserver<PostOrderDetailEntity>() {

            @Override
            public void onSuccess(PostOrderDetailEntity postOrderDetailEntity) {
                callback.onSuccess(0, postOrderDetailEntity);
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);

                LogFacade.insertAlarmLog(context, "接口日志", "获取寄件详情", "errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void getPickUpQrCode(final PostOrderCallback<PickUpQrCodeEntity> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        // Both checks return early without calling the callback, so the caller gets no reply and
        // only the alarm log records the cause. They run before any map is built or request is
        // made.
        if (!AppUtil.isNetworkAvailable(context)) {
            LogFacade.insertAlarmLog(context, "通知", "(检)寄件码二维码", "网络故障");
            return;
        }
        // An empty token or empty serial counts as offline and stops the request.
        if ("".equals(authToken) || "".equals(deviceSn)) {
            LogFacade.insertAlarmLog(context, "通知", "(检)寄件码二维码", "设备不在线");
            return;
        }

        Map<String, String> map = RequestParams.buildStringParams(deviceSn);
        map.put("UrlType", "QrCodePost");
        SignatureUtils.addSignature(map, authToken);
        String json = RequestParams.toJsonString(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().getPickUpQrCode(body)
        ).subscribe(qrCodeCall=new ApiObserver<PickUpQrCodeEntity>() {
            @Override
            public void onSuccess(PickUpQrCodeEntity qrCodeEntity) {
                // A failed execute result is logged and reported through onFailure.
                if (qrCodeEntity.isExcuteResult()) {
                    callback.onSuccess(0, qrCodeEntity);
                } else {
                    callback.onFailure(-1, qrCodeEntity.getExcuteMsg());
                    LogFacade.insertAlarmLog(context, "接口日志", "寄件码二维码", "errorMsg:" + qrCodeEntity.getExcuteMsg());
                }
                // The bind flag is saved after the callback runs, whether or not the execute
                // result succeeded.
                SharedPrefsUtil.putValue(context, "isNeedShowQrCode", qrCodeEntity.isIsBind());
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);

                LogFacade.insertAlarmLog(context, "接口日志", "寄件码二维码", "errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void getCellCount(final PostOrderCallback<List<CellCountEntity>> callback) {
        // This request uses buildParams, while getPostOrderDetail uses buildDeviceParams.
        Map<String, Object> map = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        // AccountId is put as the Integer 1, not as a string, in this Object-valued map.
        map.put("AccountId", 1);
        MapSignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());

        String json = RequestParams.toJson(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxService().getCellCount(body)
        ).subscribe(new ApiObserver<List<CellCountEntity>>() {
            @Override
            public void onSuccess(List<CellCountEntity> list) {
                // A null or empty list fails with code 0 and a fixed message. At least one entry
                // is needed for success.
                if (list != null && list.size() > 0) {
                    callback.onSuccess(0, list);
                } else {
                    callback.onFailure(0, "获取数据为空");
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void cancelPickUpQrCode() {
        // The null check makes cancel harmless before any request. Clearing the field stops a
        // second dispose.
        if (qrCodeCall != null) {
            qrCodeCall.dispose();
        }
        qrCodeCall=null;
    }

    @Override
    public void getExpressCompanies(final PostOrderCallback<List<SmartBoxExpressCompanyEntity>> callback) {
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        // Only the device parameters and the signature are sent. No extra fields are added.
        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJsonString(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().getExpressCompanies(body)
        ).subscribe(new ApiObserver<List<SmartBoxExpressCompanyEntity>>() {
            @Override
            public void onSuccess(List<SmartBoxExpressCompanyEntity> list) {
                if (list != null && list.size() > 0) {
                    callback.onSuccess(0, list);
                } else {
                    callback.onFailure(0, "获取数据为空");
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void applyExpressOutByPassword(String isCheckOverdue, String password, String remoteAccountId, final PostOrderCallback<ApplyExpressOutByPasswordEntity> callback) {
        Map<String, Object> map = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        map.put("Password", password);
        // isCheckOverdue is a String and is sent exactly as given.
        map.put("IsCheckOverdue", isCheckOverdue);
        map.put("RemoteAccountId", remoteAccountId);
        MapSignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());

        String json = RequestParams.toJson(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().applyExpressOutByPassword(body)
        ).subscribe(new ApiObserver<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity entity) {
                // A null entity fails with a fixed message about a wrong pickup code. An entity
                // whose apply flag is false fails with the server's apply message.
                if (entity != null) {
                    if (entity.isApplySuccess()) {
                        callback.onSuccess(0, entity);
                    } else {
                        callback.onFailure(0, entity.getApplyMsg());
                    }
                } else {
                    callback.onFailure(0, "取件码错误,请重输入");
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);

                // Only pipeline errors are logged. Refused applications reach the callback without
                // a log entry.
                LogFacade.insertAlarmLog(context, "接口日志", "寄件预取退件", "errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void cancelOrder(String orderId, final PostOrderCallback<BaseEntity> callback) {
        Map<String, Object> map = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        map.put("OrderId", orderId);
        MapSignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());

        String json = RequestParams.toJson(map);
        RequestBody body = RequestParams.toRequestBody(json);

        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().cancelOrder(body)
        ).subscribe(new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // A null entity fails with a fixed message. Otherwise the execute flag chooses
                // between success and the server's message.
                if (entity != null) {
                    if (entity.isExcuteResult()) {
                        callback.onSuccess(0, entity);
                    } else {
                        callback.onFailure(0, entity.getExcuteMsg());
                    }
                } else {
                    callback.onFailure(0, "接口返回数据未空");
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                // Errors go to the callback only and are not written to the alarm log.
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }
}
