/*
 * Keeps a locker device in sync with its back-end. Most sync methods build a parameter map from
 * the device id, sign it, send it as a JSON body and report the outcome through a Callback2,
 * usually onSuccess(0, "") or onFailure(0, ""). Upload methods read a batch of local rows by flag.
 * On failure they mark the batch 10; on success they delete it or flag it done. waitForIdle later
 * resets 10 back to 0 so failed rows are read again. storeValue must run first, because most calls
 * sign with signKey and isAvailable refuses while it is missing. Router, ICCID and IoT outcomes
 * reach listeners over EventBus as SyncResult or ResultPair codes, while alarm scheduling and
 * photo cleanup run locally.
 */
package com.example.diyi.service.data.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.serial.core.event.BoxEvent;

import com.brirafen.dynetlib.bean.request.DeviceInfo;
import com.brirafen.dynetlib.bean.request.IotHeart;
import com.brirafen.dynetlib.bean.result.IotHeartResult;
import com.brirafen.dynetlib.bean.result.IotInitResult;
import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.brirafen.dynetlib.http.observer.BaseApiObserver;
import com.brirafen.dynetlib.iot.DyIotLink;
import com.brirafen.dynetlib.iot.callback.IotResultListener;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.CompanyStringUtils;
import com.example.diyi.api.QiniuUploader;
import com.example.diyi.api.RetrofitFactory;
import com.example.diyi.network.download.DownloadCallback;
import com.example.diyi.network.download.RetrofitClient;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.LightAlarmVO;
import com.example.diyi.domain.Photo;
import com.example.diyi.domain.SystemSetVO;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.LightAlarmFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.LogUploadFacade;
import com.example.diyi.facade.OrderEventFacade;
import com.example.diyi.facade.PhotoFacade;
import com.example.diyi.facade.ResourceFacade;
import com.example.diyi.facade.ServerFacade;
import com.example.diyi.facade.ShadowFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.facade.UserListFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.InitEntity;
import com.example.diyi.net.response.LogoCodeEntity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.net.response.ShadowDataBean;
import com.example.diyi.net.response.SystemEntity;
import com.example.diyi.net.response.UserListEntity;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.apk.ApkInstaller;
import com.example.diyi.util.apk.ShellUtils;
import com.example.diyi.util.security.KeyStore;
import com.example.diyi.util.security.TimeWindow;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The int[] status arrays passed to isAvailable, canSubmit and saveState act as per-call busy
 * slots: 1 while a call runs, 0 again after saveState.
 */
public class DeviceDataSync implements SyncService {

    /**
     * Default password used for the IoT login until storeValue supplies one together with a new
     * device id.
     */
    private String devicePassword = "111111";
    /**
     * Key used to sign most requests. It stays null until storeValue runs, and isAvailable returns
     * false while it is null or empty.
     */
    private String signKey;
    /**
     * Device id put into every deviceId-based request. Methods that need it report onFailure(0,
     * "") at once when it is null or empty.
     */
    private String deviceId;
    private Context context;
    /**
     * Busy flag so only one APK download runs at a time. downloadApkUpdate sets it, and its
     * download callbacks clear it on convert, error or completion.
     */
    private boolean apkUpgrading = false;

    public DeviceDataSync(Context context) {
        this.context = context;
    }

    /**
     * 下载微信公营号logo
     */
    public void downloadWechatLogo(final String url) {
        String existUrl = SystemSettingFacade.getSetting(context, context.getString(R.string.wechatlogo));
        // A null or empty url means no logo is configured, so nothing is downloaded and the stored
        // setting is left unchanged.
        if (url == null || "".equals(url)) {
            return;
        }
        // The download is skipped only when the saved url matches and the file is still on disk,
        // so a deleted file is fetched again even if the url is the same.
        if (existUrl.equals(url) && new File(AppPaths.DIR_ROOT + "/download", "/wechatLogo.png").exists()) {
            return;
        }
        ApiManager.downloadFile(ApiManager.getInstance().getSmartBoxService().downloadFile(url), AppPaths.DIR_ROOT + "/download", "/wechatLogo.png", new DownloadCallback<File>() {

            @Override
            public int convert(File file) {
                // Picasso caches by uri, and the new logo reuses the same file path. Invalidating
                // the entry first keeps views from showing the previous image after the event is
                // posted.
                Picasso.with(context).invalidate("file://" + AppPaths.DIR_ROOT + "/download/wechatLogo.png");
                // The url is saved only after a successful download, so a failed download keeps
                // the old url and the next call tries again.
                SystemSettingFacade.saveSetting(context, context.getString(R.string.wechatlogo), url, "公众号图片");
                EventBus.getDefault().post(new ResultPair(1005, "更新公众号"));
                return 0;
            }

            @Override
            public void onError(Throwable e) {
                // A failed download is only logged as an alarm; the stored url is not touched.
                LogFacade.insertAlarmLog(context, "接口日志", "logo下载", "公众号logo下载失败，地址：" + url);
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
            }
        });
    }

    //region 数据同步

    @Override
    public void fetchConfig(final Callback2<String> callback) {
        if (deviceId == null || "".equals(deviceId)) {
            callback.onFailure(0, "");
            return;
        }
        Map<String, String> params = RequestParams.buildStringParams(deviceId);
        SignatureUtils.addSignature(params, signKey);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getLogoCode(requestBody))
                .subscribe(new ApiObserver<LogoCodeEntity>() {

                    @Override
                    public void onSuccess(LogoCodeEntity d) {
                        // Any logo code, including an empty one, goes to downloadWechatLogo, which
                        // ignores empty values. Success is reported whether or not a body came
                        // back.
                        if (d != null) {
                            downloadWechatLogo(d.getDeviceLogoCode());
                        }
                        callback.onSuccess(0, "");
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        // Error code 101 is reported as success, so the caller does not see it as
                        // a failed step; every other error fails.
                        if (errorCode == 101) {
                            callback.onSuccess(0, "");
                        } else {
                            callback.onFailure(0, "");
                        }
                    }
                });
    }

    @Override
    public void fetchSchedule(final Callback2<String> callback) {
        // Handles at most one photo per call, the first row from getPhotos(context, 0, 1), so
        // several pending photos need several calls.
        List<Photo> photos = PhotoFacade.getPhotos(context, 0, 1);
        if (photos != null && photos.size() > 0) {
            final Photo photo = photos.get(0);
            final File imageFile = new File(AppPaths.DIR_TAKE_PIC + "/" + photo.getPath());
            // A missing file only removes the database row. Success is reported so the cycle moves
            // on rather than retrying a photo that cannot be uploaded.
            if (!imageFile.exists()) {
                LogFacade.insertAlarmLog(context, "接口日志", "签收图片", "未找到图片，单号：" + photo.getPackageID());
                PhotoFacade.deletePhoto(context, photo.getPath());
                callback.onSuccess(0, "");
                return;
            } else if (imageFile.length() < 7 * 1000) {
                LogFacade.insertAlarmLog(context, "接口日志", "签收图片", "图片小于7kb，单号：" + photo.getPackageID());
                PhotoFacade.deletePhoto(context, photo.getPath());
                imageFile.delete();
                callback.onSuccess(0, "");
                return;
            }
            // getTaketime is compared in seconds. The limit is 5 * 24 * 60 * 60 = 432000, so a
            // photo taken 450000 s ago is dropped and logged.
            if ((System.currentTimeMillis() / 1000 - photo.getTaketime()) > 5 * 24 * 60 * 60) {
                LogFacade.insertAlarmLog(context, "接口日志", "签收图片", "图片已过期，单号：" + photo.getPackageID());
                PhotoFacade.deletePhoto(context, photo.getPath());
                imageFile.delete();
                callback.onSuccess(0, "");
                return;
            }
            Map<String, String> params = RequestParams.buildStringParams(deviceId);
            // The photo path is also the upload key, so the token is requested for that exact key
            // and uploadPhotoFile reuses it.
            params.put("FileKey", photo.getPath());
            SignatureUtils.addSignature(params, signKey);
            RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getQiniuToken(requestBody))
                    .subscribe(new ApiObserver<QiniuTokenEntity>() {
                        @Override
                        public void onSuccess(QiniuTokenEntity d) {
                            if (d != null) {
                                // Continues the chain: token, then uploadPhotoFile, then
                                // submitPhotoResult. Only the last step calls the callback on the
                                // success path.
                                uploadPhotoFile(imageFile, d, photo, callback);
                            } else {
                                callback.onFailure(0, "");
                            }
                        }

                        @Override
                        public void onError2(int errorCode, String errorMsg) {
                            // On a token failure the row is updated with 10 and 0 and kept, and
                            // the image file stays on disk.
                            PhotoFacade.updatePhoto(context, 10, 0, photo.getPath());
                            LogFacade.insertAlarmLog(context, "接口日志", "签收图片", "token获取失败，单号：" + photo.getPackageID() + ",原因：" + errorMsg);
                            callback.onFailure(0, "");
                        }
                    });
        } else {
            callback.onSuccess(0, "");
        }
    }

    /**
     * 响应出库信息
     */
    private void submitPhotoResult(final Photo photo, final String outimage, final Callback2<String> callback) {
        // Reports the uploaded key as the outbound image of a parcel. The express company id comes
        // from the stored order first and falls back to the one saved with the photo.
        Map<String, String> params = RequestParams.buildStringParams(deviceId);
        String id = ServerFacade.getExpressCompany(context, photo.getPackageID());
        if (id == null) {
            id = photo.getExpressCompanyId();
        }
        params.put("ExpressNo", photo.getPackageID());
        params.put("ExpressId", id);
        params.put("OutImgUrl", outimage);
        SignatureUtils.addSignature(params, signKey);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));

        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().submitOutImage(requestBody))
                .subscribe(new ApiObserver<BaseEntity>() {

                    @Override
                    public void onSuccess(BaseEntity d) {
                        // Both the success and the error path store the url on the order and
                        // delete the photo row, so a photo is reported once at most. A rejected
                        // result is only logged.
                        ServerFacade.updateBoxOrderPicUrl(context, photo.getPackageID(), outimage);
                        PhotoFacade.deletePhoto(context, photo.getPath());
                        if (d != null && d.isExcuteResult()) {
                            //上传成功
                        } else {
                            LogFacade.insertAlarmLog(context, "接口日志", "签收图片", "结果回调失败，单号：" + photo.getPackageID() + ",原因：");
                        }
                        callback.onSuccess(0, "");
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        ServerFacade.updateBoxOrderPicUrl(context, photo.getPackageID(), outimage);
                        PhotoFacade.deletePhoto(context, photo.getPath());
                        LogFacade.insertAlarmLog(context, "接口日志", "签收图片", "结果回调失败，单号：" + photo.getPackageID() + ",原因：数据返回为空errorMsg:" + errorMsg);
                        callback.onFailure(0, "");
                    }
                });
    }

    /**
     * 上传图片
     */
    private void uploadPhotoFile(File file, QiniuTokenEntity token, final Photo photo, final Callback2<String> callback) {
        QiniuUploader.getInstance().uploadFile(file, token, photo.getPath(), new QiniuUploader.UploadCallback() {
            @Override
            public void onSuccess(String key) {
                // The key returned by the uploader, not the local path, is what submitPhotoResult
                // sends as OutImgUrl.
                submitPhotoResult(photo, key, callback);
            }

            @Override
            public void onFailure(String error) {
                // An upload failure keeps the row with the same update as a token failure and
                // leaves the local file in place.
                PhotoFacade.updatePhoto(context, 10, 0, photo.getPath());
                LogFacade.insertAlarmLog(context, "接口日志", "签收图片", "上传失败，单号：" + photo.getPackageID() + "原因：" + error);
                callback.onFailure(0, "");
            }
        });
    }

    @Override
    public void clearQueue() {
        // Only trims stored logs through LogFacade; no request is made.
        LogFacade.trimLogs(context);
    }

    /**
     * 上传操作日志
     */
    @Override
    public void fetchVoiceConfig(final Callback2<String> callback) {
        // Uploads up to 10 alarm-log rows whose flag is 0 as OperateLogList. An empty batch is
        // reported as success without a request.
        ArrayList operateLogEntities = LogFacade.getAlarmLogsByFlag(context, 0, 10);
        if (operateLogEntities != null && operateLogEntities.size() > 0) {
            Map<String, String> params = RequestParams.buildStringParams(deviceId);
            params.put("OperateLogList", JsonSerializers.toLogJson(operateLogEntities));
            SignatureUtils.addSignature(params, signKey);
            RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().uploadOperateLogs(requestBody))
                    .subscribe(new ApiObserver<BaseEntity>() {
                        @Override
                        public void onSuccess(BaseEntity d) {
                            if (d != null && d.isExcuteResult()) {
                                // Accepted rows are deleted. Rejected or failed rows get flag 10,
                                // so the next read by flag 0 skips them until waitForIdle resets
                                // them.
                                LogFacade.deleteAlarmLog(context, operateLogEntities);
                            } else {
                                LogFacade.updateAlarmLogFlagById(context, operateLogEntities, 10);
                            }
                            callback.onSuccess(0, "");
                        }

                        @Override
                        public void onError2(int errorCode, String errorMsg) {
                            LogFacade.updateAlarmLogFlagById(context, operateLogEntities, 10);
                            callback.onFailure(0, "");
                        }
                    });
        } else {
            callback.onSuccess(0, "");
        }
    }

    @Override
    public void downloadFile(final Callback2<String> callback) {
        if (deviceId == null || "".equals(deviceId)) {
            callback.onFailure(0, "");
            return;
        }
        Map<String, String> params = RequestParams.buildStringParams(deviceId);
        SignatureUtils.addSignature(params, signKey);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        // Fetches the site's system configuration and stores it together with the express
        // companies, which CompanyStringUtils joins into one string.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getSystemInfo(requestBody))
                .subscribe(new ApiObserver<SystemEntity>() {

                    @Override
                    public void onSuccess(SystemEntity d) {
                        // A null body still reports success without saving anything.
                        if (d != null) {
                            String a = CompanyStringUtils.joinSystemExpressCompanies(d);
                            SystemSettingFacade.saveSystemEntity(context, d, a);
                            LogFacade.insertOperateLog(context, "通知", "站点配置下载", "基础信息更新成功");
                        }
                        callback.onSuccess(0, "");
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {

                        // Error 5001 counts as success, so the caller sees no failure for that
                        // case.
                        if (errorCode == 5001) {
                            callback.onSuccess(0, "");
                        } else {
                            callback.onFailure(0, "");
                        }
                    }
                });
    }

    @Override
    public void checkNotice(final Callback2<String> callback) {
        if (deviceId == null || "".equals(deviceId)) {
            callback.onFailure(0, "");
            return;
        }
        Map<String, String> params = RequestParams.buildStringParams(deviceId);
        SignatureUtils.addSignature(params, signKey);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        // The second callback value tells whether advert files still need downloading. It is
        // "true" or "false" from ResourceFacade.saveResources.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getAdResources(requestBody))
                .subscribe(new ApiObserver<List<ZiYuan>>() {

                    @Override
                    public void onSuccess(List<ZiYuan> d) {
                        if (d != null && d.size() > 0) {
                            LogFacade.insertOperateLog(context, "通知", "广告更新", "广告资源地址更新成功");
                            boolean b = ResourceFacade.saveResources(context, d);
                            callback.onSuccess(0, b ? "true" : "false");
                        } else {
                            // An empty or null list clears the stored resources and reports
                            // "false", so checkAdPolicy later finds nothing to fetch.
                            ResourceFacade.clearResources(context);
                            LogFacade.insertOperateLog(context, "接口日志", "广告资源下载", "未设置广告资源");
                            callback.onSuccess(0, "false");
                        }
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        // Error codes 1001, 101 and 5001 are reported as success with "false"; any
                        // other error fails the step.
                        if (errorCode == 1001 || errorCode == 101 || errorCode == 5001) {
                            callback.onSuccess(0, "false");
                        } else {
                            callback.onFailure(0, "");
                        }

                    }
                });
    }

    @Override
    public void syncStage3(final Callback2<String> callback) {

        // Uploads up to 10 order events. Unlike the deviceId-based calls, it builds parameters
        // from the device SN with buildStringParamsV2 and signs them with the auth token from
        // BaseApplication.
        final List outOperateEntities = OrderEventFacade.getEvents(0, 10);
        if (outOperateEntities != null && outOperateEntities.size() > 0) {
            String deviceSn = BaseApplication.getInstance().getDeviceSn();
            String token = BaseApplication.getInstance().getAuthToken();
            Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
            params.put("ConfirmOrderStatusItemsJsonStr", JsonSerializers.toOrderEventJson(outOperateEntities));
            SignatureUtils.addSignature(params, token);
            RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().confirmOrderStatus(requestBody))
                    .subscribe(new ApiObserver<BaseEntity>() {

                        @Override
                        public void onSuccess(BaseEntity d) {
                            if (d != null && d.isExcuteResult()) {
                                // On acceptance both the events and their shadow rows are removed,
                                // so the same events are not confirmed twice. Otherwise the events
                                // are flagged 10 for a later retry.
                                OrderEventFacade.deleteEvents(outOperateEntities);
                                ShadowFacade.removeShadows(outOperateEntities);
                            } else {
                                LogFacade.insertAlarmLog(context, "接口日志", "配置上传", "返回数据空");
                                OrderEventFacade.updateEvents(outOperateEntities, 10);
                            }
                            callback.onSuccess(0, "");
                        }

                        @Override
                        public void onError2(int errorCode, String errorMsg) {
                            OrderEventFacade.updateEvents(outOperateEntities, 10);
                            LogFacade.insertAlarmLog(context, "接口日志", "出库上传异常", errorMsg);
                            callback.onFailure(0, "");
                        }
                    });
        } else {
            callback.onSuccess(0, "");
        }
    }

    @Override
    public void syncStage0(final Callback2<String> callback) {
        // Same batch pattern for operate logs with flag 0, up to 10 per call. Accepted rows are
        // deleted and copied into LogUploadFacade's finished log, so they leave the pending table
        // but stay recorded.
        ArrayList operateLogEntities = LogFacade.getOperateLogsByFlag(context, 0, 10);
        if (operateLogEntities != null && operateLogEntities.size() > 0) {
            Map<String, String> params = RequestParams.buildStringParams(deviceId);
            params.put("OperateLogList", JsonSerializers.toLogTextJson(operateLogEntities));
            SignatureUtils.addSignature(params, signKey);
            RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().uploadPendingLogs(requestBody))
                    .subscribe(new ApiObserver<BaseEntity>() {

                        @Override
                        public void onSuccess(BaseEntity d) {
                            if (d != null && d.isExcuteResult()) {
                                //上传成功
                                LogFacade.deleteOperateLog(context, operateLogEntities);
                                LogUploadFacade.insertFinishedLog(context, operateLogEntities);
                            } else {
                                LogFacade.updateOperateLogFlagById(context, operateLogEntities, 10);
                            }
                            callback.onSuccess(0, "");
                        }

                        @Override
                        public void onError2(int errorCode, String errorMsg) {
                            LogFacade.updateOperateLogFlagById(context, operateLogEntities, 10);
                            callback.onFailure(0, "");
                        }
                    });
        } else {
            callback.onSuccess(0, "");
        }
    }

    /**
     * 获取影子数据
     */
    @Override
    public void sendAck(final Callback2<String> callback) {
        // Requires deviceId even though the request is built from the device SN and signed with
        // the auth token.
        if (deviceId == null || "".equals(deviceId)) {
            callback.onFailure(0, "");
            return;
        }
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        SignatureUtils.addSignature(params, token);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        // Subscribes on the io scheduler and unwraps with unwrapHttpDataAlt instead of
        // handleResponse, so the result handling differs from the other calls.
        ApiManager.getInstance().getSmartBoxService().getShadowData(requestBody).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ApiManager.unwrapHttpDataAlt())
                .subscribe(new ApiObserver<List<ShadowDataBean>>() {

                    @Override
                    public void onSuccess(List<ShadowDataBean> d) {
                        // The whole returned list goes to ShadowFacade.saveShadows; syncStage3
                        // removes shadows again once their events are confirmed.
                        ShadowFacade.saveShadows(d);
                        callback.onSuccess(0, "");
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        // Error 5001 is not logged as an alarm, but every error, 5001 included, is
                        // passed on as the failure code.
                        if (errorCode != 5001) {
                            LogFacade.insertAlarmLog(context, "接口日志", "获取影子数据异常", errorMsg);
                        }
                        callback.onFailure(errorCode, "");
                    }
                });

    }

    @Override
    public void syncStage2(final Callback2<String> callback) {
        // Marking flag-0 settings as 2 first freezes the batch. Settings saved while the request
        // is in flight keep flag 0 and go in the next round; only the flag-2 rows are moved to 1
        // or 10 by the response.
        SystemSettingFacade.updateSettingFlag(context, 0, 2);
        List<SystemSetVO> systemSetEntities = SystemSettingFacade.listSettings(context, 2);
        if (null != systemSetEntities && systemSetEntities.size() > 0) {
            //存在配置，上传配置
            Map<String, String> params = RequestParams.buildStringParams(deviceId);
            params.put("ConfigLists", JsonSerializers.toSystemSetJson(systemSetEntities));
            SignatureUtils.addSignature(params, signKey);
            RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().uploadConfigs(requestBody))
                    .subscribe(new ApiObserver<BaseEntity>() {

                        @Override
                        public void onSuccess(BaseEntity d) {
                            if (d != null && d.isExcuteResult()) {
                                //上传成功
                                SystemSettingFacade.updateSettingFlag(context, 2, 1);
                            } else {
                                LogFacade.insertAlarmLog(context, "接口日志", "配置上传", "返回数据空");
                                SystemSettingFacade.updateSettingFlag(context, 2, 10);
                            }
                            callback.onSuccess(0, "");
                        }

                        @Override
                        public void onError2(int errorCode, String errorMsg) {
                            LogFacade.insertAlarmLog(context, "接口日志", "配置上传", "errorMsg:" + errorMsg);
                            SystemSettingFacade.updateSettingFlag(context, 2, 10);
                            callback.onFailure(0, "");
                        }
                    });
        } else {
            callback.onSuccess(0, "");
        }
    }

    @Override
    public void sendCompletion(final Callback2<String> callback) {
        // Fetches the user list with LinkType 2 and replaces the local copy.
        Map<String, String> params = RequestParams.buildStringParams(deviceId);
        params.put("LinkType", "2");
        SignatureUtils.addSignature(params, signKey);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getUserList(requestBody))
                .subscribe(new ApiObserver<List<UserListEntity>>() {
                    @Override
                    public void onSuccess(List<UserListEntity> d) {
                        // A non-empty list clears and then saves, and an empty list only clears. A
                        // null body leaves the existing users untouched.
                        if (d != null && d.size() > 0) {
                            UserListFacade.clearUsers(context);
                            UserListFacade.saveUserList(context, d);
                        } else if (d != null && d.size() == 0) {
                            UserListFacade.clearUsers(context);
                        }
                        callback.onSuccess(0, "");
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(0, "");
                    }
                });
    }

    /**
     * 初始化IoT连接，已初始化则发送心跳
     */
    @Override
    public void uploadLogs(final Callback2<String> callback) {
        // An empty IoT token means the link was never opened. The first call logs in with
        // deviceId, devicePassword and the client version; later calls send a heartbeat instead.
        if ("".equals(DyRequestApi.Companion.getInstance().getToken())) {
            DeviceInfo deviceInfo = new DeviceInfo(deviceId, devicePassword, "1.7.2");
            DyRequestApi.Companion.getInstance().openIot(ApiManager.getAddress(context, "iot_url", "https://iot.example/"), deviceInfo,
                    true, new IotResultListener<IotInitResult>() {
                        @Override
                        public void onSuccess(IotInitResult iotInitResult) {
                            callback.onSuccess(0, "");
                        }

                        @Override
                        public void onError2(int code, String msg) {
                            callback.onFailure(0, "");
                        }
                    });
        } else {
            DyIotLink.Companion.getInstance().heartbeat(new IotHeart(1000), new IotResultListener<IotHeartResult>() {
                @Override
                public void onSuccess(IotHeartResult iotHeartResult) {
                    if (iotHeartResult != null) {
                        // A heartbeat reply may carry a command for handleHeartCommand. The
                        // callback reports success whether or not a command came.
                        handleHeartCommand(iotHeartResult.getCommandType(), iotHeartResult.getCommandValue());
                    }
                    callback.onSuccess(0, "");
                }

                @Override
                public void onError2(int code, String msg) {
                    callback.onFailure(0, "");
                }
            });
        }
    }

    /**
     * 设备登录，获取token
     */
    @Override
    public void submitCredentials(String deviceId, String password, final Callback2<String> callback) {
        // When either argument is empty no login is attempted and success is reported, so the
        // sequence carries on. This request is sent without a signature.
        if (!"".equals(deviceId) && !"".equals(password)) {
            Map<String, String> params = RequestParams.buildStringParams(deviceId);
            params.put("DevicePassword", password);
            RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().deviceLogin(requestBody))
                    .subscribe(new ApiObserver<InitEntity>() {
                        @Override
                        public void onSuccess(InitEntity d) {
                            // Only a non-empty token counts. It is stored in BaseApplication, and
                            // SyncResult 1001 carries it to listeners; a missing token is a
                            // failure.
                            if (d != null && d.getToken() != null && !"".equals(d.getToken())) {
                                BaseApplication.getInstance().setAuthToken(d.getToken());
                                EventBus.getDefault().post(new SyncResult(1001, d.getToken()));
                                callback.onSuccess(0, "");
                            } else {
                                callback.onFailure(0, "");
                            }
                        }

                        @Override
                        public void onError2(int errorCode, String errorMsg) {
                            callback.onFailure(0, "");
                        }
                    });
            return;
        }
        callback.onSuccess(0, "");
    }
    //endregion

    //region 常规处理

    public void rebootRouter() {
        // Posts a fixed form to the express service's applyUser endpoint. Only a 200 reply posts
        // SyncResult 1101 with a 202 message in the same status,routerType,iccid,text layout used
        // by reset; failures post nothing.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("submit_button", "Serial_App");
        params.put("action", "Reboot");
        params.put("change_action", "");
        params.put("submit_type", "");
        params.put("xescape", 1);
        params.put("commit", 1);
        params.put("del_value", "");
        params.put("ser_app_en", 0);
        params.put("ser_baudrate1", 10);
        params.put("ser_databit1", 1);
        params.put("ser_stopbit1", 1);
        params.put("ser_parity1", 1);
        params.put("ser_flowcontrol1", 1);
        params.put("ser_submodesw", 3);
        params.put("ser_remoteip", "203.0.113.8");
        params.put("ser_remoteport", 5001);
        params.put("localip", "");
        params.put("ser_tcpsvr_listen_port", 5001);
        params.put("ser_dtuid", "12345678901");
        params.put("ser_dtudeviceid", "12345678");
        params.put("_xescape", 1);
        params.put("ser_onlnrptintvl", 60);
        params.put("ser_tcp_custom_hrt", "");
        params.put("tcst_hex", 0);
        params.put("ser_tcp_custom_reg", "");
        RetrofitFactory.getExpressService().applyUser(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    EventBus.getDefault().post(new SyncResult(1101, "202,1,0,连接成功，重启成功"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void flush() {
        // Posts a fixed service-settings form through applyExpress.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("submit_button", "Services");
        params.put("action", "ApplyTake");
        params.put("change_action", "");
        params.put("submit_type", "");
        params.put("commit", 1);
        params.put("static_leases", 13);
        params.put("openvpn_certtype", "");
        params.put("dhcpd_usejffs", "");
        params.put("dhcpd_usenvram", "");
        params.put("nstx_log", "");
        params.put("dhcpd_options", "");
        params.put("dnsmasq_enable", 1);
        params.put("local_dns", 0);
        params.put("dnsmasq_no_dns_rebind", 3);
        params.put("dnsmasq_options", "");
        params.put("snmpd_enable", 0);
        params.put("snmpd_syslocation", "Unknown");
        params.put("snmpd_syscontact", "root");
        params.put("snmpd_sysname", "four-faith");
        params.put("snmpd_rocommunity", "public");
        params.put("snmpd_rwcommunity", "private");
        params.put("sshd_enable", 0);
        params.put("sshd_forwarding", 0);
        params.put("sshd_passwd_auth", 1);
        params.put("sshd_port", 22);
        params.put("sshd_authorized_keys", "");
        params.put("debuglog_enable", 1);
        params.put("syslogd_enable", 3);
        params.put("syslogd_rem_ip", "");
        params.put("telnetd_enable", 1);
        params.put("ttraff_enable", 1);
        RetrofitFactory.getExpressService().applyExpress(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 200 reply goes on to rebootRouter, so the reboot follows accepted
                // settings. Failures are silent.
                if (response.code() == 200) {
                    rebootRouter();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 更新后台管理密码，isVerify为true时随机生成
     */
    @Override
    public void checkVersion(boolean isVerify, final Callback2<String> callback) {
        if (deviceId == null || "".equals(deviceId)) {
            callback.onFailure(0, "");
            return;
        }
        String code = "122016";
        // isVerify picks a random 6-digit password from SignatureUtils.randomDigits; otherwise a
        // fixed default is sent.
        if (isVerify) {
            code = SignatureUtils.randomDigits(6);
        }
        final String digits = code;
        Map<String, String> params = RequestParams.buildStringParams(deviceId);
        params.put("PassWord", digits);
        SignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().updateAdminPassword(requestBody))
                .subscribe(new ApiObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity d) {
                        // The password is stored locally only after the server confirms it, so the
                        // local copy never runs ahead of the server. The update time is saved in
                        // epoch seconds under admin_password_update.
                        if (d != null && d.isExcuteResult()) {
                            SystemSettingFacade.saveSetting(context, context.getString(R.string.admin_password), digits, "后台管理密码");
                            SharedPrefsUtil.putString(context, context.getString(R.string.admin_password_update), String.valueOf(System.currentTimeMillis() / 1000));
                            callback.onSuccess(0, "");
                        } else {
                            callback.onFailure(0, "");
                        }
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(0, "");
                        LogFacade.insertAlarmLog(context, "接口日志", "更新动态密码失败", "errorMsg:" + errorMsg);
                    }
                });
    }

    /**
     * 清理缓存
     */
    @Override
    public void pause() {
        // Delegates to cleanExpiredPhotos, which does its work on the io scheduler, so this
        // returns at once.
        cleanExpiredPhotos();
    }

    /**
     * 下载广告资源，每次下载一个本地还没有的文件
     */
    @Override
    public void checkAdPolicy(final Callback2<String> callback) {
        if (deviceId == null || "".equals(deviceId)) {
            callback.onFailure(0, "");
            return;
        }
        // Downloads one missing advert file per call. With no stored resource, "true" is reported.
        final ZiYuan resource = ResourceFacade.getResource(context);
        if (resource == null) {
            callback.onSuccess(0, "true");
            return;
        }
        int fileType = resource.AdvertisingFileType;
        // Only file types 1 and 2 with a non-empty path list are handled. Any other resource is
        // removed and reported as a failure.
        if ((fileType == 1 || fileType == 2) && !"".equals(resource.AdvertisingFilePath)) {
            // A url counts as downloaded when some local path ends with the file name after its
            // last slash. Non-http entries are skipped.
            String[] urls = resource.AdvertisingFilePath.split(",");
            String[] localPaths = resource.localPath.split(",");
            if (urls != null && urls.length > 0) {
                if (localPaths == null) {
                    localPaths = new String[0];
                }
                String fileName = "";
                String fileUrl = "";
                boolean isLast = false;
                boolean needDownload = false;
                for (int i = 0; i < urls.length; i++) {
                    // Example: urls ending in a.mp4 and b.mp4, with localPath ending in a.mp4.
                    // a.mp4 matches and b.mp4 does not, so fileUrl is the second url, isLast is
                    // true and status becomes 1.
                    if (!"".equals(urls[i]) && urls[i].startsWith("http")) {
                        String name = urls[i].substring(urls[i].lastIndexOf("/") + 1);
                        boolean downloaded = false;
                        for (String path : localPaths) {
                            if (path.endsWith(name)) {
                                downloaded = true;
                                break;
                            }
                        }
                        fileName = name;
                        if (!downloaded) {
                            isLast = i == urls.length - 1;
                            fileUrl = urls[i];
                            needDownload = true;
                            break;
                        }
                    }
                }
                // When every url already has a local file, nothing is downloaded and onFailure is
                // reported.
                if (!needDownload) {
                    callback.onFailure(0, "");
                    return;
                }
                final String savedName = fileName;
                // 1：最后一个文件已下载，2：还有文件待下载
                final int status = isLast ? 1 : 2;
                // Any CRLF pair is removed from the url before the request. The file is saved
                // under DIR_RESOURCE, then the AdvertisingSite folder, then download/.
                ApiManager.downloadFile(ApiManager.getInstance().getSmartBoxService().downloadFile(fileUrl.replace("\r\n", "")),
                        AppPaths.DIR_RESOURCE + "/" + resource.AdvertisingSite + "/download/", fileName, new DownloadCallback<File>() {
                            @Override
                            public int convert(File file) {
                                String localPath = resource.localPath;
                                // The new path is appended to the existing comma list, so the next
                                // call's endsWith check sees it. The callback's second value is
                                // "true" only when status is 1.
                                String newLocalPath = localPath != null && !"".equals(localPath)
                                        ? resource.localPath + "," + AppPaths.DIR_RESOURCE + "/" + resource.AdvertisingSite + "/download/" + savedName
                                        : AppPaths.DIR_RESOURCE + "/" + resource.AdvertisingSite + "/download/" + savedName;
                                ResourceFacade.addResource(context, status, newLocalPath, resource.AdvertisingId);
                                callback.onSuccess(1, status == 1 ? "true" : "false");
                                return 0;
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onFailure(0, "");
                            }

                            @Override
                            public void onProgress(int progress, long networkSpeed) {
                            }
                        });
                return;
            }
            // Reached only when the path list splits into no entries, for example a value made
            // only of commas. The resource is then dropped.
            ResourceFacade.removeResource(context, resource.AdvertisingId);
            callback.onFailure(0, "");
            return;
        }
        ResourceFacade.removeResource(context, resource.AdvertisingId);
        callback.onFailure(0, "");
    }

    /**
     * 获取下一个定时时间（秒）
     */
    @Override
    public long getLastUpdate() {
        // Returns the epoch second of the next light-alarm time, or 0 when none applies. If the
        // active alarm's hh:mm upTime is still ahead today, that time is used: 07:30 seen at 06:00
        // gives today's 07:30 divided by 1000.
        List<LightAlarmVO> lightAlarms = LightAlarmFacade.getPendingLightAlarms(context);
        if (lightAlarms.size() <= 0) {
            return 0;
        }
        LightAlarmVO alarm = LightAlarmFacade.findActiveAlarm(lightAlarms);
        if (alarm != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(alarm.getUpTime().split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(alarm.getUpTime().split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long curTime = calendar.getTimeInMillis();
            if (System.currentTimeMillis() < curTime) {
                return curTime / 1000;
            } else {
                // Once the active time has passed, the next alarm after the current minute of the
                // day (hour * 60 + minute, e.g. 14:05 gives 845) becomes active and the old one
                // inactive. Its time moves 86400000 ms to tomorrow if it is already past; with no
                // next alarm, 0 is returned.
                Calendar cal = Calendar.getInstance();
                LightAlarmVO newAlarm = LightAlarmFacade.findNextAlarmAfter(lightAlarms, cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
                if (newAlarm != null) {
                    LightAlarmFacade.updateLightAlarmStatus(context, alarm.getId(), 0);
                    LightAlarmFacade.updateLightAlarmStatus(context, newAlarm.getId(), 1);
                    Calendar calendarNew = Calendar.getInstance();
                    calendarNew.set(Calendar.HOUR_OF_DAY, Integer.valueOf(newAlarm.getUpTime().split(":")[0]));
                    calendarNew.set(Calendar.MINUTE, Integer.valueOf(newAlarm.getUpTime().split(":")[1]));
                    calendarNew.set(Calendar.SECOND, 0);
                    calendarNew.set(Calendar.MILLISECOND, 0);
                    long newTime = calendarNew.getTimeInMillis();
                    if (System.currentTimeMillis() < newTime) {
                        return newTime / 1000;
                    }
                    return (newTime + 24 * 60 * 60 * 1000) / 1000;
                }
            }
        }
        return 0;
    }

    @Override
    public long getLastSyncTime() {
        // Fires the active alarm's command through runRouterCommand, then moves the active mark to
        // the next alarm after the fired one's getUpTimeValue and returns that alarm's time in
        // epoch seconds.
        List<LightAlarmVO> lightAlarms = LightAlarmFacade.getPendingLightAlarms(context);
        if (lightAlarms.size() <= 0) {
            return 0;
        }
        LightAlarmVO alarm = LightAlarmFacade.findActiveAlarm(lightAlarms);
        if (alarm != null) {
            runRouterCommand(alarm.getCmd());
            LightAlarmVO newAlarm = LightAlarmFacade.findNextAlarmAfter(lightAlarms, alarm.getUpTimeValue());
            if (newAlarm == null) {
                return 0;
            }
            // The old alarm is cleared only when the next one is a different row, so a lone alarm
            // stays active and repeats daily.
            if (newAlarm.getId() != alarm.getId()) {
                LightAlarmFacade.updateLightAlarmStatus(context, alarm.getId(), 0);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(newAlarm.getUpTime().split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.valueOf(newAlarm.getUpTime().split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long curTime = calendar.getTimeInMillis();
            long now = System.currentTimeMillis();
            LightAlarmFacade.updateLightAlarmStatus(context, newAlarm.getId(), 1);
            // Example: a next upTime of 06:00 evaluated at 22:00 is already past today, so
            // tomorrow's 06:00 is returned.
            if (now < curTime) {
                return curTime / 1000;
            } else {
                return (curTime + 24 * 60 * 60 * 1000) / 1000;
            }
        }
        return 0;
    }

    /**
     * 重置调用状态
     */
    @Override
    public void saveState(int index, int[] status) {
        // Clears the busy slot set by isAvailable or canSubmit. An index past the end of the array
        // is ignored.
        if (status.length > index) {
            status[index] = 0;
        }
    }

    /**
     * 是否可以调用接口
     */
    @Override
    public boolean isAvailable(int index, int[] status) {

        // Refuses while signing data is missing. Then it checks status[index]: 1 means a call is
        // running, otherwise the slot is set to 1 and true is returned.
        if (signKey == null || "".equals(signKey) || "".equals(deviceId)) {
            return false;
        }

        if (status[index] == 1) {
            //正在调用
            return false;
        } else {
            status[index] = 1;
            return true;
        }
    }

    /**
     * 验证是否可以用来提交
     */
    @Override
    public boolean canSubmit(int index, int[] status) {
        //缺少连接数据直接返回fale
        if ("".equals(deviceId)) {
            // Same check-and-set as isAvailable, but without requiring signKey, for calls that
            // sign with other data or not at all.
            return false;
        }
        //正在调用
        if (status[index] == 1) {
            return false;
        } else {
            status[index] = 1;
            return true;
        }
    }

    /**
     * 存储值
     */
    @Override
    public void storeValue(String deviceId, String signKey, String devicePassword) {
        // The password is replaced only together with a new device id; a new password for the same
        // id is ignored. signKey is updated whenever it differs.
        if (this.deviceId == null || !this.deviceId.equals(deviceId)) {
            this.deviceId = deviceId;
            this.devicePassword = devicePassword;
        }
        //更新token
        if (this.signKey == null || !this.signKey.equals(signKey)) {
            this.signKey = signKey;
        }
    }

    /**
     * 清理同步数据
     */
    @Override
    public void waitForIdle() throws InterruptedException {
        // Puts every row flagged 10 after a failed upload back to 0 so the next cycle reads it
        // again, and resets upload flags on stored orders.
        ServerFacade.resetUploadFlags(context);
        LogFacade.updateOperateLogFlags(context, 10, 0);
        LogFacade.updateAlarmLogFlags(context, 10, 0);
        SystemSettingFacade.updateSettingFlag(context, 10, 0);
        OrderEventFacade.updateEventFlag(10, 0);
        // Blocks the calling thread for 2 s, which is why InterruptedException is declared, before
        // photo statuses are updated with 0, 10 and then 1, 11.
        Thread.sleep(2000L);
        PhotoFacade.updatePhotoStatus(context, 0, 10);
        PhotoFacade.updatePhotoStatus(context, 1, 11);
    }

    /**
     * 获取设备路由器状态
     */
    @Override
    public void reset() {
        // Reads a status log from the express service. Results are posted as SyncResult 1101 with
        // text status,1,iccid,message: 400 when the request fails or has no body, 201 when the
        // text is empty or the ICCID is missing or short, and 200 with the value otherwise.
        RetrofitFactory.getExpressService().fetchStatusLog().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200) {
                    EventBus.getDefault().post(new SyncResult(1101, "400,1,0,连接失败"));
                    return;
                }
                if (response.body() == null) {
                    EventBus.getDefault().post(new SyncResult(1101, "400,1,0,连接失败"));
                    return;
                }
                String result = CompanyStringUtils.readStreamToString(response.body().byteStream());
                if (TextUtils.isEmpty(result)) {
                    EventBus.getDefault().post(new SyncResult(1101, "201,1,0,连接成功，获取失败"));
                    return;
                }
                int index = result.indexOf("ICCID:");
                if (index > 0) {
                    // Takes at most 60 characters from the label on and drops newlines and spaces;
                    // at least 26 must remain. Cutting to 26 and removing the 6-character "ICCID:"
                    // label leaves a 20-character value.
                    String iccid = result.substring(index, Math.min(index + 60, result.length())).replace("\n", "").replace(" ", "").trim();
                    if (iccid.length() < 26) {
                        EventBus.getDefault().post(new SyncResult(1101, "201,1,0,连接成功，获取失败"));
                        return;
                    }
                    iccid = iccid.substring(0, 26).replace("ICCID:", "");
                    EventBus.getDefault().post(new SyncResult(1101, "200,1," + iccid + ",连接成功"));
                } else {
                    EventBus.getDefault().post(new SyncResult(1101, "201,1,0,连接成功，获取失败"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new SyncResult(1101, "400,1,0,连接失败"));
            }
        });
    }

    /**
     * 获取设备路由器状态
     */
    @Override
    public void release() {
        // Same parsing as reset, applied to the message service, with router type 2 in the posted
        // text. The current time in millis is passed as the request argument.
        RetrofitFactory.getMessageService().fetchMessages("" + System.currentTimeMillis()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200) {
                    EventBus.getDefault().post(new SyncResult(1101, "400,2,0,连接失败"));
                    return;
                }
                if (response.body() == null) {
                    EventBus.getDefault().post(new SyncResult(1101, "400,2,0,连接失败"));
                    return;
                }
                String result = CompanyStringUtils.readStreamToString(response.body().byteStream());
                if (TextUtils.isEmpty(result)) {
                    EventBus.getDefault().post(new SyncResult(1101, "201,2,0,连接成功，获取失败"));
                    return;
                }
                int length = result.length();
                // Only the last 500 characters are searched, so a label earlier in a longer
                // response is not found.
                if (length > 500) {
                    result = result.substring(length - 500, length);
                }
                int index = result.indexOf("ICCID:");
                if (index > 0) {
                    String iccid = result.substring(index, Math.min(index + 60, result.length())).replace("\n", "").replace(" ", "").trim();
                    if (iccid.length() < 26) {
                        EventBus.getDefault().post(new SyncResult(1101, "201,2,0,连接成功，获取失败"));
                        return;
                    }
                    iccid = iccid.substring(0, 26).replace("ICCID:", "");
                    EventBus.getDefault().post(new SyncResult(1101, "200,2," + iccid + ",连接成功"));
                } else {
                    EventBus.getDefault().post(new SyncResult(1101, "201,2,0,连接成功，获取失败"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post(new SyncResult(1101, "400,2,0连接失败"));
            }
        });
    }

    /**
     * 上传获取结果
     */
    @Override
    public void reportResult(int type, final String iccid, final Callback2<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        final String token = BaseApplication.getInstance().getAuthToken();
        // Uses the device SN both as the device id and as DeviceGroupSn, and signs with the auth
        // token rather than signKey.
        Map params = RequestParams.buildStringParams(deviceSn);
        params.put("DeviceRouterType", "" + type);
        params.put("DeviceGroupSn", deviceSn);
        params.put("DeviceNetworkType", "3");
        params.put("IccId", iccid);
        params.put("UpdateTime", DateUtil.nowDateTime());
        SignatureUtils.addSignature(params, token);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().uploadRouterInfo(requestBody))
                .subscribe(new ApiObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity d) {
                        // On success the ICCID and router type are saved as settings. Type 1 gets
                        // one description and any other value gets the other. The error code is
                        // passed on to onFailure.
                        SystemSettingFacade.saveSetting(context, context.getString(R.string.Card_ICCID), iccid, "ICCID");
                        SystemSettingFacade.saveSetting(context, context.getString(R.string.RouterProduct), "" + type, (type == 1 ? "四信路由器" : "才茂路由器"));
                        callback.onSuccess(0, "");
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        callback.onFailure(errorCode, "");
                    }
                });
    }
    //endregion

    //region 自己处理

    @Override
    public void fetchPolicy(final Callback2 cb) {
        // Runs KeyStore checks on the io scheduler and delivers the boolean on the main thread.
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            KeyStore ks = new KeyStore();
            long now = System.currentTimeMillis();
            boolean firstValid = ks.checkEntry(KeyStore.KEY_NAMES[0], KeyStore.SECRET);
            // The second key is tried only when the first is invalid or no check time is stored.
            // If that also fails, false is emitted.
            if (!firstValid || ks.getLastCheckTime() == 0) {
                if (!ks.checkEntry(KeyStore.KEY_NAMES[1], KeyStore.SECRET)) {
                    e.onNext(false);
                    return;
                }
            }
            // A stored check time more than 5 minutes (300000 ms) away from now, in either
            // direction, yields false unless TimeWindow.isWithin accepts it.
            if (ks.getLastCheckTime() != 0 && Math.abs(now - ks.getLastCheckTime()) >= 1000 * 60 * 5
                    && !TimeWindow.isWithin(ks.getLastCheckTime())) {
                e.onNext(false);
                return;
            }
            e.onNext(true);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseApiObserver<Boolean>() {

            @Override
            public void onResult(Boolean d) {
                if (d) {
                    cb.onSuccess(0, "");
                } else {
                    cb.onFailure(0, "");
                }
            }
        });
    }

    public void downloadApkUpdate(String apkUrl) {
        if (apkUpgrading) {
            return;
        }
        apkUpgrading = true;
        RetrofitClient.getInstance().download(apkUrl, AppPaths.DIR_ROOT + "/apkfile/apkdownloadPath", "/DIYI.apk", new DownloadCallback<File>() {
            @Override
            public int convert(File file) {
                // Installation runs on a new thread, so the download callback returns at once.
                // ResultPair 1006 is posted before installation starts.
                new Thread(() -> {
                    EventBus.getDefault().post(new ResultPair(1006, "正在升级，设备即将重启"));
                    ApkInstaller.installDownloadedUpdate(context);
                }).start();
                // The flag is cleared in all three callbacks, so a finished or failed download
                // does not block the next upgrade command.
                apkUpgrading = false;
                return 0;
            }

            @Override
            public void onError(Throwable e) {
                apkUpgrading = false;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                apkUpgrading = false;
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
            }
        });
    }

    //endregion

    //region 后台处理

    /**
     * 保留最近三个月的照片，每次只能清理一个月的
     */
    public void cleanExpiredPhotos() {
        // Runs on io and logs the outcome on the main thread. A missing photo folder is created
        // and reported as nothing removed.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            File webviewCache = new File(AppPaths.DIR_TAKE_PIC);
            //不存在，则新建
            if (!webviewCache.exists()) {
                webviewCache.mkdirs();
                emitter.onNext("");
                return;
            }
            //获取当前时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int currentYear = calendar.get(Calendar.YEAR);
            File[] files = webviewCache.listFiles();
            if (files == null) {
                emitter.onNext("");
                return;
            }
            try {
                StringBuilder sb = new StringBuilder();
                for (File file : files) {
                    if (file.isDirectory()) {
                        // 目录名格式：年_月
                        String[] abc = file.getName().split("_");
                        // Folder names are year_month. Months are counted from the current month,
                        // adding 12 when the folder year is earlier. Example: current month 2 and
                        // folder month 11 of the previous year give 14 - 11 = 3, so that folder is
                        // removed.
                        if (abc.length >= 2) {
                            int month = calendar.get(Calendar.MONTH) + 1;//当前月份
                            // A non-numeric folder name throws NumberFormatException. The catch
                            // turns it into an empty result and ends the scan.
                            int year = Integer.parseInt(abc[0]);
                            int fileMonth = Integer.parseInt(abc[1]);
                            if (currentYear >= year) {
                                if (currentYear > year) {
                                    month = 12 + month;
                                }
                                int monthDiff = month - fileMonth;
                                if (monthDiff >= 3) {
                                    sb.append(file.getName()).append(";");
                                    String command = "rm -rf /storage/sdcard0/DIYI/TakePic/" + file.getName();
                                    ShellUtils.execute(command, true, true);
                                    Thread.sleep(1000);
                                    // The break limits each call to one deleted folder; older
                                    // folders go in later calls.
                                    break;
                                }
                            }
                        }
                    }
                }
                emitter.onNext(sb.toString());
            } catch (Exception ex) {
                Log.e("异常", ex.getMessage());
                emitter.onNext("");
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseApiObserver<String>() {

            @Override
            public void onResult(String d) {
                // An empty result, including errors and a newly created folder, is logged as the
                // plain finished message.
                if (context != null) {
                    if (!"".equals(d)) {
                        LogFacade.insertOperateLog(context, "后台日志", "缓存清理", "优化清除了" + d + "文件");
                    } else {
                        LogFacade.insertOperateLog(context, "后台日志", "缓存清理", "缓存空间优化完毕");
                    }
                }
            }
        });
    }

    //endregion

    /**
     * 处理服务器心跳返回的命令
     *
     * @param command  命令类型 =1通知升级重启 =2下载升级包
     * @param swipeUrl 升级包地址
     */
    private void handleHeartCommand(int command, String swipeUrl) {
        // Commands 1 and 2 share the heartCmd timestamp, so either one runs at most once per 15
        // minutes (900000 ms); a command 10 minutes after the last is ignored. Command 1 only
        // posts ResultPair 1007, and command 2 starts downloadApkUpdate with the given url. Other
        // values do nothing.
        switch (command) {
            case 1:
                String heartCmdTime = SystemSettingFacade.getSetting(context, "heartCmd");
                if (StringUtils.isNotBlank(heartCmdTime)) {
                    long lastExecuteTime = Long.parseLong(heartCmdTime);
                    //小于15分钟，不需要执行
                    if (System.currentTimeMillis() - lastExecuteTime < 15 * 60 * 1000) {
                        return;
                    }
                }
                EventBus.getDefault().post(new ResultPair(1007, "正在升级，设备即将重启"));
                // The timestamp is saved after the action. A malformed stored value would make
                // Long.parseLong throw before this point.
                SystemSettingFacade.saveSetting(context, "heartCmd", String.valueOf(System.currentTimeMillis()), "执行命令时间");
                return;
            case 2:
                String heashCmdTime1 = SystemSettingFacade.getSetting(context, "heartCmd");
                if (StringUtils.isNotBlank(heashCmdTime1)) {
                    long lastExecuteTime = Long.parseLong(heashCmdTime1);
                    //小于15分钟，不需要执行
                    if (System.currentTimeMillis() - lastExecuteTime < 15 * 60 * 1000) {
                        return;
                    }
                }
                downloadApkUpdate(swipeUrl);
                SystemSettingFacade.saveSetting(context, "heartCmd", String.valueOf(System.currentTimeMillis()), "执行命令时间");
                return;
        }
    }

    public void runRouterCommand(int code) {
        // Codes 0 and 1 post BoxEvent 1002 with "open" or "close" and the fixed numbers shown.
        // Other codes are ignored.
        switch (code) {
            case 0://打开路由口
                EventBus.getDefault().post(new BoxEvent(1002, "open", 8, 0, 0));
                break;
            case 1://关闭路由口
                EventBus.getDefault().post(new BoxEvent(1002, "close", 9, 0, 0));
                break;
        }
    }
}
