/*
 * Sends signed requests that apply for, confirm and submit taking items out, and passes each
 * result to a ZiYuanCallback; it also chooses which ZiYuan entry or local .mp4 file to play and
 * starts playback. Each network method builds a map from the device serial, adds its fields, signs
 * the map with the auth token, posts it as JSON, and turns the observer's success or error into
 * the callback's onSuccess or onFailure. The video helpers check the ZiYuan list first, then the
 * adv folders under videos and download, and report with negative codes which of these applies.
 */
package com.example.diyi.model.impl;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.contract.ExpressModel;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.StringUtils;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import org.greenrobot.eventbus.EventBus;
import app.serial.core.event.BoxEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取件模型层
 */
public class ExpressOutPresenter extends BasePresenter implements ExpressModel {

    /**
     * The context goes to BasePresenter; applyExpressOut later reads it back as this.context for
     * LogFacade.
     */
    public ExpressOutPresenter(Context context) {
        super(context);
    }

    @Override
    public List<String> getBoxNames() {
        // The videos folder is checked before download, so download files are returned only when
        // videos has no .mp4 at all; both calls may create the adv folder as a side effect.
        List<String> boxNames = listAdvVideos(AppPaths.DIR_ROOT + "/videos");
        if (boxNames.size() <= 0) {
            boxNames = listAdvVideos(AppPaths.DIR_ROOT + "/download");
        }
        return boxNames;
    }

    @Override
    public void applyByPhone(String isCheckOverdue, String deviceSn, String remoteAccountId, final ZiYuanCallback<ApplyExpressOutByPasswordEntity> callback) {
        Map<String, Object> jsonMap = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        jsonMap.put("Password", deviceSn);
        jsonMap.put("IsCheckOverdue", isCheckOverdue);
        jsonMap.put("RemoteAccountId", remoteAccountId);
        MapSignatureUtils.addSignature(jsonMap, BaseApplication.getInstance().getAuthToken());
        okhttp3.RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(jsonMap));
        // Like the other apply methods, the response is passed to onSuccess without checking an
        // apply-success flag, so the caller must check it; on error only the message is passed on
        // and errorCode is dropped.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().applyOutByPhone(requestBody))
                .subscribe(new ApiObserver<ApplyExpressOutByPasswordEntity>() { //观察者
                    @Override
                    public void onSuccess(ApplyExpressOutByPasswordEntity response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                });
    }

    @Override
    public void playSound(MediaPlayer mPlayer, String path, int position) {
        try {
            // reset returns the player to its idle state, which setDataSource requires, so a
            // player that has already played can be reused.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            // The listener is set before prepareAsync, so it is in place when preparation
            // finishes; seeking, volume and start wait until then because they need a prepared
            // player.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // position is a time in milliseconds (MediaPlayer.seekTo), so a resumed video
                    // continues where it stopped.
                    player.seekTo(position);
                    player.setVolume(0.2f, 0.2f);
                    player.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // Every exception is logged with the same code and the path, and nothing is rethrown,
            // so the caller never learns that playback did not start.
            saveLog("20007", "捕获异常",
                    "非法数据异常" , "播放下一个视频" + path);
        } catch (SecurityException e) {
            saveLog("20007", "捕获异常",
                    "安全异常", "播放下一个视频" + path);
        } catch (IllegalStateException e) {
            saveLog("20007", "捕获异常",
                    "无效状态异常", "播放下一个视频" + path);
        } catch (IOException e) {
            saveLog("20007", "捕获异常",
                    "IO异常异常", "播放下一个视频" + path);
        } catch (Exception ex) {
            saveLog("20007", "捕获异常",
                    "异常" + ex.getMessage(), "播放下一个视频" + path);
        }
    }

    @Override
    public void showBoxLabel(Box box, String label) {
        // The event is posted on the default EventBus, so whichever subscriber handles BoxEvent
        // receives the label together with the box's desk number and desk address box number.
        EventBus.getDefault().post(new BoxEvent(1000, label,
                0, box.getDeskNo(), box.getDeskAddressBoxNo()));    }

    @Override
    public List<String> getZiYuanNames(ZiYuan ziYuan) {
        List<String> videoList = new ArrayList<>();
        String[] splits = ziYuan.localPath.split(",");
        if (splits != null && splits.length > 0) {
            for (String temp : splits) {
                File vFile = new File(temp);
                if (vFile.exists()) {
                    videoList.add("file://" + temp);
                }
            }
        }
        return videoList;
    }

    @Override
    public int findZiYuanIndex(int index, List<ZiYuan> data) {
        // An out-of-range start index is reset to 0 only when a list exists; with a null or empty
        // list the method goes straight to the local fallback.
        if (data != null && (index < 0 || index >= data.size())) {
            index = 0;
        }
        if (data == null || data.size() <= 0) {
            return findLocalVideoStatus();
        }
        int videoIndex = findPlayableIndex(index, data);
        if (videoIndex >= 0) {
            return videoIndex;
        }
        // If nothing playable is found from index to the end, the scan starts again from 0, so
        // entries before index still get a chance; for example index 3 with only entry 1 playable
        // returns 1.
        videoIndex = findPlayableIndex(0, data);
        if (videoIndex >= 0) {
            return videoIndex;
        }
        return findLocalVideoStatus();
    }

    /**
     * Returns -1 when the videos adv folder holds an .mp4, -2 when only the download adv folder
     * does, and -3 when neither does; findZiYuanIndex returns these codes in place of a list
     * index.
     */
    private int findLocalVideoStatus() {
        List<String> boxNames = listAdvVideos(AppPaths.DIR_ROOT + "/videos");
        if (boxNames.size() > 0) {
            return -1;
        }
        boxNames = listAdvVideos(AppPaths.DIR_ROOT + "/download");
        if (boxNames.size() > 0) {
            return -2;
        }
        return -3;
    }

    @Override
    public boolean isZiYuanExpired(ZiYuan ziYuan) {
        // The default is expired, so any ValidTimeType other than 1 or 2 counts as expired. Type 2
        // never expires, and type 1 is valid only while the current time lies between StartTime
        // and EndTime.
        boolean flag = true;
        if (ziYuan.ValidTimeType == 2) {
            flag = false;
        }
        if (ziYuan.ValidTimeType == 1) {
            if (DateUtil.isNowBetween(ziYuan.StartTime,
                    ziYuan.EndTime)) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public Box getBoxAt(int index) {
        // The given index is used as the box number for the lookup; null means no box has that
        // number.
        Box box = BoxFacade.getBoxByNo(index);
        if (box == null) {
            return null;
        }
        return box;
    }

    @Override
    public void applyByCode(String isCheckOverdue, String password, String remoteAccountId, final ZiYuanCallback<ApplyExpressOutByPasswordEntity> callback) {
        Map<String, Object> jsonMap = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        jsonMap.put("Password", password);
        jsonMap.put("IsCheckOverdue", isCheckOverdue);
        jsonMap.put("RemoteAccountId", remoteAccountId);
        MapSignatureUtils.addSignature(jsonMap, BaseApplication.getInstance().getAuthToken());
        okhttp3.RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(jsonMap));
        // This calls the same endpoint as applyExpressOut but forwards the raw response without
        // the apply-success and null checks and without the alarm log.
        ApiManager.handleResponse(ApiManager.getInstance().getOrderApi().applyExpressOut(requestBody))
                .subscribe(new ApiObserver<ApplyExpressOutByPasswordEntity>() { //观察者
                    @Override
                    public void onSuccess(ApplyExpressOutByPasswordEntity response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                });
    }

    public int findPlayableIndex(int index, List<ZiYuan> data) {
        // Returns the first entry at or after index with upFlag 1, a non-blank localPath, a valid
        // time window (the rule isZiYuanExpired applies) and an existing first path; it returns -3
        // if none matches.
        for (int i = index; i < data.size(); i++) {
            ZiYuan temp = data.get(i);
            if (temp.upFlag == 1 && StringUtils.isNotBlank(temp.localPath)) {
                boolean isValid = false;
                if (temp.ValidTimeType == 2) {
                    isValid = true;
                }
                if (temp.ValidTimeType == 1) {
                    if (DateUtil.isNowBetween(temp.StartTime,
                            temp.EndTime)) {
                        isValid = true; //资源符合有效期，可以播放
                    } else {
                        isValid = false; //资源无效
                    }
                }
                if (isValid) {
                    String[] array = temp.localPath.split(",");
                    // Only the first comma-separated path decides whether the entry is playable,
                    // whereas getZiYuanNames accepts an entry if any of its paths exists.
                    String localPath = array[0];
                    File vFile = new File(localPath);
                    if (vFile.exists()) {
                        return i;
                    }
                }
            }
        }
        return -3;
    }

    public List<String> listAdvVideos(String advDir) {
        List<String> advList = new ArrayList<>();
        // A missing adv folder is created and an empty list is returned, so a first call on a
        // fresh device finds nothing and later calls find the created folder.
        File advFile = new File(advDir + "/adv");
        if (!advFile.exists()) {
            advFile.mkdirs();
            return advList;
        }
        File[] advArray = advFile.listFiles();
        // listFiles can return null, for example when the path is not a readable directory; the
        // list then stays empty.
        if (advArray != null) {
            for (File temp : advArray){
                if (temp.isDirectory()) {
                    continue;
                }
                String advName = temp.getName();
                // The match ignores case and surrounding spaces, so "CLIP.MP4" is listed, but the
                // stored path keeps the file's original name.
                if (advName.toLowerCase().trim().endsWith(".mp4")) {
                    advList.add(advDir + "/adv" + "/" + advName);
                }
            }
        }
        return advList;
    }

    @Override
    public void submitExpressOut(String orderId, String remoteAccountId, final ZiYuanCallback<BaseEntity> callback) {
        Map<String, Object> jsonMap = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        jsonMap.put("OrderId", orderId);
        jsonMap.put("RemoteAccountId", remoteAccountId);
        MapSignatureUtils.addSignature(jsonMap, BaseApplication.getInstance().getAuthToken());
        okhttp3.RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(jsonMap));
        ApiManager.handleResponse(ApiManager.getInstance().getOrderApi().submitExpressOut(requestBody))
                .subscribe(new ApiObserver<BaseEntity>() { //观察者
                    @Override
                    public void onSuccess(BaseEntity response) {
                        // Success needs a non-null response whose isExcuteResult is true;
                        // otherwise the server's message, or a fixed text for a null response,
                        // goes to onFailure.
                        if (response != null) {
                            if (response.isExcuteResult()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailure(response.getExcuteMsg());
                            }
                        } else {
                            callback.onFailure("接口返回数据未空");
                        }
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                });
    }

    @Override
    public String getBoxNameAt(int position) {
        // Any position other than the four listed codes keeps this default label; 1007 and 1008
        // give the same label.
        String boxName = "输码取件";
        switch (position){
            case 1000: {
                boxName = "微信扫码取件";
            }
            break;

            case 1010: {
                boxName = "手机号取件";
            }
            break;

            case 1007: {
                boxName = "远程取件";
            }
            break;

            case 1008: {
                boxName = "远程取件";
            }
            break;
        }
        return boxName;
    }

    @Override
    public void confirmOpen(long preDepositOrderId, String code, final ZiYuanCallback<ConfirmExpressOutByPasswordEntity> callback) {
        Map<String, Object> jsonMap = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        jsonMap.put("Password", code);
        // The deposit order id is sent as a long to the smart-box API, while confirmOpenByCode
        // sends a String order id to the order API.
        jsonMap.put("PreDepositOrderId", preDepositOrderId);
        MapSignatureUtils.addSignature(jsonMap, BaseApplication.getInstance().getAuthToken());
        okhttp3.RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(jsonMap));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().confirmDepositOut(requestBody))
                .subscribe(new ApiObserver<ConfirmExpressOutByPasswordEntity>() { //观察者
                    @Override
                    public void onSuccess(ConfirmExpressOutByPasswordEntity response) {
                        // Success is decided by isIsConfirmSuccess; when it is false the server's
                        // confirm message is passed to onFailure.
                        if (response.isIsConfirmSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getConfirmMsg());
                        }
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                });
    }

    @Override
    public void confirmOpenByCode(String code, String preSendOrderId, final ZiYuanCallback<ConfirmExpressOutByPasswordEntity> callback) {
        Map<String, Object> jsonMap = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        jsonMap.put("Password", code);
        jsonMap.put("PreSendOrderId", preSendOrderId);
        MapSignatureUtils.addSignature(jsonMap, BaseApplication.getInstance().getAuthToken());
        okhttp3.RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(jsonMap));
        ApiManager.handleResponse(ApiManager.getInstance().getOrderApi().confirmExpressOut(requestBody))
                .subscribe(new ApiObserver<ConfirmExpressOutByPasswordEntity>() { //观察者
                    @Override
                    public void onSuccess(ConfirmExpressOutByPasswordEntity response) {
                        if (response.isIsConfirmSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getConfirmMsg());
                        }
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                });
    }

    @Override
    public void applyDeposit(String password, String code, int isCheckOverdue, String remoteAccountId, final ZiYuanCallback<DepositApplyExpressOutByPasswordEntity> callback) {
        Map<String, Object> jsonMap = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        jsonMap.put("Password", password);
        // Here isCheckOverdue is put as an int, unlike the String the other apply methods send, so
        // its JSON form may differ.
        jsonMap.put("IsCheckOverdue", isCheckOverdue);
        jsonMap.put("RemoteAccountId", remoteAccountId);
        MapSignatureUtils.addSignature(jsonMap, BaseApplication.getInstance().getAuthToken());
        okhttp3.RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(jsonMap));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().applyDepositOut(requestBody))
                .subscribe(new ApiObserver<DepositApplyExpressOutByPasswordEntity>() { //观察者
                    @Override
                    public void onSuccess(DepositApplyExpressOutByPasswordEntity response) {
                        // A response with isApplySuccess false is reported through onFailure with
                        // the server's apply message, even though the request itself succeeded.
                        if (response.isApplySuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getApplyMsg());
                        }

                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                });
    }

    @Override
    public void applyExpressOut(String isCheckOverdue, String password, String remoteAccountId, final ZiYuanCallback<ApplyExpressOutByPasswordEntity> callback) {
        Map<String, Object> jsonMap = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        jsonMap.put("Password", password);
        jsonMap.put("IsCheckOverdue", isCheckOverdue);
        jsonMap.put("RemoteAccountId", remoteAccountId);
        MapSignatureUtils.addSignature(jsonMap, BaseApplication.getInstance().getAuthToken());
        okhttp3.RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJson(jsonMap));
        ApiManager.handleResponse(ApiManager.getInstance().getOrderApi().applyExpressOut(requestBody))
                .subscribe(new ApiObserver<ApplyExpressOutByPasswordEntity>() { //观察者
                    @Override
                    public void onSuccess(ApplyExpressOutByPasswordEntity response) {
                        // A null response is reported with a fixed message and a response whose
                        // apply flag is false is reported with the server's message, so onSuccess
                        // only ever receives a successful application.
                        if (response != null) {
                            if (response.isApplySuccess()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailure(response.getApplyMsg());
                            }
                        } else {
                            callback.onFailure("取件码错误,请重输入");
                        }
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorMsg);
                        // Besides passing the error message to the callback, this method alone
                        // records an alarm log entry containing it, using the context kept by
                        // BasePresenter.
                        LogFacade.insertAlarmLog(ExpressOutPresenter.this.context, "接口日志", "寄件预取退件",
                                "errorMsg:" + errorMsg);
                    }
                });
    }
}
