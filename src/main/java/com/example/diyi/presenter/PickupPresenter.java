/*
 * Drives a parcel locker's idle and pickup screen. It cycles through a list of ZiYuan items,
 * showing image items through the view and playing .mp4 items in a lazily created MediaPlayer. It
 * also runs three pickup flows: code pickup, deposit pickup and post return pickup. Each flow
 * calls an ExpressModel method whose callback stores the chosen Box and order fields, then asks
 * the model to showBoxLabel with the flow's tag (mainTag, depositTag or postTag). The resulting
 * CellEvent comes back through onCellEvent, which routes it by that tag to the matching handler.
 * The shared BaseApplication session flag is set when a code pickup starts and cleared on the
 * failure paths.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.ExpressModel;
import com.example.diyi.contract.ExpressOutView;
import com.example.diyi.contract.MainView;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.event.CommandPair;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.OrderEventFacade;
import com.example.diyi.facade.ResourceFacade;
import com.example.diyi.facade.ShadowFacade;
import com.example.diyi.model.impl.ExpressOutPresenter;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.DateUtil;
import com.example.diyi.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import app.serial.core.event.CellEvent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the MediaPlayer completion listener, so each finished video moves the playlist on
 * to the next item.
 */
public class PickupPresenter extends BasePresenter<ExpressOutView, ExpressModel> implements MainView<ExpressOutView>, MediaPlayer.OnCompletionListener {

    /**
     * Created on demand in playCurrentAd and released and set to null in stopPlay, so every stop
     * forces a fresh player on the next video.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Offset in milliseconds handed to playSound; it is reset to 0 whenever the item changes or a
     * new player is built.
     */
    private int playPosition = 0;

    /**
     * Cell for the current code pickup. It is null until an apply callback or the shadow fallback
     * sets it, and handleMainEvent and confirmPickup read its box number.
     */
    private Box box = null;
    /**
     * Tag passed to showBoxLabel and matched in onCellEvent, so open results for code pickups
     * reach handleMainEvent; depositTag and postTag route the same way for their flows.
     */
    private String mainTag = "MainActivity";
    private boolean resumed = false;

    private String depositTag = "MainActivityDeposit";
    /**
     * Ids taken from the applyDeposit response. preDepositOrderId is sent back in confirmOpen, and
     * depositOrderId appears in logs and view calls.
     */
    private long preDepositOrderId;
    private long depositOrderId;
    private Box depositBox;

    /**
     * Bill code of the current deposit pickup, reused as the code argument of confirmOpen.
     */
    private String depositCode = "";

    private String postTag = "MainActivityPost";
    /**
     * State of the post return flow, filled in startPostPickup and read by handlePostEvent and
     * confirmPostPickup.
     */
    private Box pickupBox;
    private String remoteOrderId;
    private String pickupPhone;
    private String receiverMobile = "";

    private List<ZiYuan> adList = null;
    private int adIndex = 0;
    /**
     * Caller-supplied pickup type. It is reused as the code for sendCabinetEvent and as the key
     * for getBoxNameAt in log text.
     */
    private int pickupType = 0;//取件类型

    private String pickupCode = "";
    /**
     * An empty preSendOrderId makes confirmPickup take its offline branch; only handleApplyResult
     * fills it with a server id.
     */
    private String preSendOrderId = "";
    private String orderId = "";
    private String expressNo = "";
    private String receiverPhone = "";

    private int expressCompanyId;
    /**
     * Local shadow order for the current code. When it is present, reportOrderEvent takes package,
     * order, receiver and cell fields from it.
     */
    private OrderShadow orderShadow = null;
    /**
     * Parsed with Integer.parseInt in reportOrderEvent, so it has to hold a decimal number;
     * startPickup maps an empty value to "0".
     */
    private String sourceType = "0";

    private LoadingDialog loadingDialog;

    public PickupPresenter(Context context) {
        super(context);

        // Non-cancelable and immune to outside touches, so the user cannot dismiss it while a
        // request is still running; each callback dismisses it itself.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(context.getString(R.string.loading));
        loadingDialog.setCancelable(false);
    }

    /**
     * 获取资源图片
     */
    @Override
    public void loadResources() {
        // Reuses one list instance across reloads so the field is never left null after the first
        // load.
        if (adList == null) {
            adList = new ArrayList<>();
        } else {
            if (adList.size() > 0) {
                adList.clear();
            }
        }

        adList.addAll(ResourceFacade.getAllResources(context));
        // The list may have shrunk or changed, so the model re-picks an index that fits the
        // reloaded list, starting from the old position.
        adIndex = getModel().findZiYuanIndex(adIndex, adList);
    }

    /**
     * 暂停
     */
    @Override
    public void pausePlay() {
        if (mediaPlayer != null) {
            // Keeps the position only while a video is actually playing; otherwise the next play
            // starts from the beginning.
            if (mediaPlayer.isPlaying()) {
                playPosition = mediaPlayer.getCurrentPosition();
            } else {
                playPosition = 0;
            }
            mediaPlayer.pause();
        }
    }

    /**
     * 停止
     */
    @Override
    public void stopPlay() {
        // Clearing resumed stops playCurrentAd from starting a video until resumePlay runs again.
        resumed = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPosition = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 再次播放
     */
    @Override
    public void replay() {
        // Reloads the resource list first, so the replay restarts the current item from position 0
        // against fresh data.
        loadResources();
        playPosition = 0;
        playCurrentAd();
    }

    /**
     * 开启
     */
    @Override
    public void sendStartBroadcast() {
        Intent intent = new Intent("from_com.example.diyi");  //发送广播通知服务启动
        intent.putExtra("content", "start");
        context.sendBroadcast(intent);
    }

    /**
     * 恢复
     */
    @Override
    public void resumePlay() {
        // The flag must be set before playCurrentAd, because that method only starts a video when
        // resumed is true.
        resumed = true;
        playCurrentAd();
    }

    /**
     * 下一个资源图片
     */
    @Override
    public void playNext() {
        // While the current index points into the list, the method moves on only when a model
        // exists and reports the current item as expired. An empty list or an index out of range
        // always moves on.
        if (adList != null && adIndex >= 0 && adList.size() > adIndex) {
            if (!hasModel() || !getModel().isZiYuanExpired(adList.get(adIndex))) {
                return;
            }
        }
        adIndex++;
        playPosition = 0;
        playCurrentAd();
    }

    /**
     * 播放当前
     */
    public void playCurrentAd() {
        // The model normalises adIndex first. Items with AdvertisingFileType 1 are shown as an
        // image list for ByTime through showErrorCode(1) and showExpressList, and no video is
        // played.
        adIndex = getModel().findZiYuanIndex(adIndex, adList);
        if (adList.size() > 0 && adIndex >= 0 && adIndex < adList.size() && adList.get(adIndex).AdvertisingFileType == 1) {
            getView().showErrorCode(1);
            List<String> imageList = getModel().getZiYuanNames(adList.get(adIndex));
            getView().showExpressList(imageList, adList.get(adIndex).ByTime);
            return;
        }
        getView().showErrorCode(0);

        String imagePath = null;
        if (adIndex >= 0) {
            String localPathList = adList.get(adIndex).localPath;
            // localPath holds comma-separated paths, and the loop keeps the last non-empty path
            // that exists. For "a.mp4,,b.mp4" with both files present, imagePath ends up as b.mp4.
            String[] paths = localPathList.split(",");
            for (int i = 0; i < paths.length; i++) {
                if (!"".equals(paths[i])) {
                    if (new File(paths[i]).exists()) {
                        imagePath = paths[i];
                    }
                }
            }
        }

        // Falls back to the first name from the model's getBoxNames when no local file was found
        // or the index is -1 or -2.
        if (imagePath == null || adIndex == -1 || adIndex == -2) {
            final List<String> images = getModel().getBoxNames();
            if (images != null && images.size() > 0) {
                imagePath = images.get(0);
            }
        }

        // Video plays only while resumed and when the path ends in .mp4, compared
        // case-insensitively. Any other path goes through showErrorCode(2).
        if (resumed && imagePath != null && !"".equals(imagePath) && imagePath.toLowerCase().endsWith(".mp4")) {
            if (mediaPlayer == null) {
                mediaPlayer = createMediaPlayer(context);
                mediaPlayer.setOnCompletionListener(this);
                // On a playback error the player is reset and the next item is tried from position
                // 0, the same way as on completion.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mediaPlayer.reset();
                        adIndex++;
                        playPosition = 0;
                        playCurrentAd();
                        return false;
                    }
                });
                // A new player has no earlier position, so the saved offset is dropped.
                playPosition = 0;
            }
            //动态设置视频画面的大小
            MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
            mMetadataRetriever.setDataSource(imagePath);// 本地视频的路径
            String height = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            // vWidth is the width-to-height ratio of the video taken from its metadata.
            float vWidth = Integer.parseInt(width) * 1.f / Integer.parseInt(height);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int sWidth = displayMetrics.widthPixels;
            int sHeight = displayMetrics.heightPixels;

            // Fits the video inside the screen while keeping its ratio. A 1920x1080 video (1.778)
            // on a 1280x800 screen (1.6) gets 1280x720. A 720x1280 video (0.5625) on the same
            // screen gets 450x800.
            if (vWidth > 1.f * sWidth / sHeight) {//视频宽高比大于屏幕宽高比，这个时候宽度按屏幕的，高度根据视频宽高比算出
                sHeight = (int) (sWidth / vWidth);
            } else {
                sWidth = (int) (sHeight * vWidth);
            }
            // The view builds a surface of the computed size, and it is attached before playSound
            // so frames have somewhere to render.
            SurfaceHolder holder = getView().createSurface(sWidth, sHeight);
            mediaPlayer.setDisplay(holder);
            getModel().playSound(mediaPlayer, imagePath, playPosition);
        } else {
            getView().showErrorCode(2);
        }
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances only while both view and model are attached, so a detached presenter does not
        // keep chaining videos.
        if (hasView() && hasModel()) {
            mediaPlayer.reset();
            adIndex++;
            playPosition = 0;
            playCurrentAd();
        }
    }

    /**
     * 发送暂存取件格口的开箱结果事件
     */
    private void postRemoteEvent(String event) {
        // Reports a deposit cell result under the MQTTRemoteWare tag. depositBox must already be
        // set by startDepositPickup.
        CellEvent ce = new CellEvent(0, 0, depositBox.getDeskNo(), depositBox.getBoxNo(), event, "MQTTRemoteWare");
        EventBus.getDefault().post(ce);
    }

    /**
     * 设置会话状态
     */
    @Override
    public void setSessionFlag(boolean isSessionFlag) {
        BaseApplication.getInstance().setSessionFlag(isSessionFlag);
    }

    /**
     * 创建数据模型
     */
    @Override
    public ExpressModel createModel() {
        return new ExpressOutPresenter(context);
    }

    /**
     * 创建MediaPlayer，并通过反射为其设置字幕控制器
     */
    private MediaPlayer createMediaPlayer(Context context) {
        // On API 19 and above, this builds an android.media.SubtitleController through reflection,
        // gives its mHandler a new Handler on the calling thread's Looper, and installs it with
        // setSubtitleAnchor. Any reflective failure is swallowed and a plain player is returned.
        final MediaPlayer m = new MediaPlayer();

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
                Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
                Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

                Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

                Object subtitleInstance = constructor.newInstance(context, null, null);

                Field f = cSubtitleController.getDeclaredField("mHandler");

                f.setAccessible(true);
                try {
                    f.set(subtitleInstance, new Handler());
                } catch (IllegalAccessException e) {
                    return m;
                } finally {
                    f.setAccessible(false);
                }

                Method setsubtitleanchor = m.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);

                setsubtitleanchor.invoke(m, subtitleInstance, null);
            } catch (Exception e) {
            }
        }

        return m;
    }

    /**
     * 根据本地影子订单选择取件申请方式
     */
    public void applyPickup(boolean isLibrary, String pickupPassword) {
        // Uses the local shadow for the code when there is one. A shadow with an empty expire time
        // counts as not expired. Once the current time passes the parsed expire time, the online
        // path is used instead.
        orderShadow = ShadowFacade.getShadow(pickupCode);
        if (orderShadow == null) {
            applyPickupOnline(isLibrary, pickupPassword);
        } else {
            long expireTime = 0;
            if (!"".equals(orderShadow.getExpireTime())) {
                expireTime = DateUtil.parseDateTime(orderShadow.getExpireTime());
            }
            if (expireTime != 0 && System.currentTimeMillis() - expireTime > 0) {
                applyPickupOnline(isLibrary, pickupPassword);
            } else {
                applyPickupByShadow(isLibrary, pickupPassword);
            }
        }
    }

    public void applyPickupByShadow(boolean isLibrary, String pickupPassword) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // On success this shares handleApplyResult with the online path. On failure it opens the
        // cell recorded in the shadow, so a pickup can go ahead without the server.
        getModel().applyByCode(isLibrary ? "1" : "0", pickupCode, pickupPassword, new ExpressModel.ZiYuanCallback<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity entity) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handleApplyResult(pickupCode, entity);
            }

            @Override
            public void onFailure(String res) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Box box = getModel().getBoxAt(orderShadow.getCellSn());
                PickupPresenter.this.box = box;
                // An empty preSendOrderId marks this pickup as offline, so confirmPickup later
                // skips the server confirmation.
                preSendOrderId = "";
                expressNo = orderShadow.getPackageId();
                // A company id that is null or empty becomes 0; anything else is parsed as an int.
                if (!"".equals(orderShadow.getExpressCompanyId()) && orderShadow.getExpressCompanyId() != null) {
                    expressCompanyId = Integer.parseInt(orderShadow.getExpressCompanyId());
                } else {
                    expressCompanyId = 0;
                }
                receiverPhone = orderShadow.getRcvNumber();

                if (box == null) {
                    getView().showMessage(0, context.getString(R.string.p_code_box_exp));
                    BaseApplication.getInstance().setSessionFlag(false);
                } else {
                    LogFacade.insertOperateLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), "在线预取件,单号:" + PickupPresenter.this.expressNo + ",格口:" + PickupPresenter.this.box.getBoxNo() + ",收件人:" + PickupPresenter.this.receiverPhone);
                    getView().recordExpressOut(expressNo, receiverPhone, "", 0, 3, "", "", "", String.valueOf(expressCompanyId));
                    // Asking for the label starts the cell open whose result returns under mainTag
                    // to handleMainEvent.
                    getModel().showBoxLabel(box, mainTag);
                }
            }
        });
    }

    public void applyPickupOnline(boolean isLibrary, String pickupPassword) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        getModel().applyExpressOut(isLibrary ? "1" : "0", pickupCode, pickupPassword, new ExpressModel.ZiYuanCallback<ApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ApplyExpressOutByPasswordEntity entity) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handleApplyResult(pickupCode, entity);
            }

            @Override
            public void onFailure(String res) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Unlike the shadow path, a failure here has no local data to fall back on, so it
                // just shows the server message and ends the session.
                getView().showMessage(0, res);
                BaseApplication.getInstance().setSessionFlag(false);
            }
        });
    }

    /**
     * 取件
     */
    @Override
    public int startPickup(String code, String pickupPassword, boolean isLibrary, int type, String sourceType) {
        // Return codes: 1 when no view is attached, -1 while the application session is already
        // valid, 2 for a code that is empty or shorter than 6 characters, and 0 once the apply has
        // started.
        if (!hasView()) {
            return 1;
        }
        if (BaseApplication.getInstance().isSessionValid()) {
            return -1;
        }
        // The flag is set before the code is checked, which is why the rejected-code branch clears
        // it again.
        BaseApplication.getInstance().setSessionFlag(true);
        if (!"".equals(code) && code.length() >= 6) {
            pickupType = type;
            this.sourceType = "".equals(sourceType) ? "0" : sourceType;

            // Clears every field of the previous order so stale state cannot leak into the shadow
            // check or the later open result.
            pickupCode = "";
            preSendOrderId = "";
            orderId = "";
            box = null;
            orderShadow = null;

            if (BaseApplication.getInstance().isIdConfirmEnabled()) {
                BaseApplication.getInstance().getSelection();
                BaseApplication.getInstance().getSecondaryName();
                BaseApplication.getInstance().getUserName();
            }
            pickupCode = code;
            applyPickup(isLibrary, pickupPassword);
            return 0;
        } else {
            getView().showMessage(0, context.getString(R.string.p_code_not_exist));
            BaseApplication.getInstance().setSessionFlag(false);
            return 2;
        }
    }

    /**
     * 重新打开取件格口
     */
    @Override
    public void reopenPickupBox(String code) {
        // Re-opens the cell from the last successful apply with the same record and label calls,
        // again routing the result through mainTag.
        if (box == null) {
            getView().showMessage(0, context.getString(R.string.p_code_box_exp));
            BaseApplication.getInstance().setSessionFlag(false);
        } else {
            getView().recordExpressOut(expressNo, receiverPhone, "", 0, 3, "", "", "", String.valueOf(expressCompanyId));
            getModel().showBoxLabel(box, mainTag);
        }
    }

    /**
     * 确定取件
     */
    @Override
    public void confirmDepositPickup() {
        // Reports a completed deposit pickup to the server. Both outcomes are only written to the
        // log; the view is not told.
        getModel().confirmOpen(preDepositOrderId, depositCode, new ExpressModel.ZiYuanCallback<ConfirmExpressOutByPasswordEntity>() {
            /**
             * 取件成功
             */
            @Override
            public void onSuccess(ConfirmExpressOutByPasswordEntity entity) {
                if (entity != null && entity.isIsConfirmSuccess()) {
                    LogFacade.insertOperateLog(context, "暂存日志", "暂存取件", "远程确认取件成功" + "单号:" + depositOrderId + "格口:" + depositBox.getBoxNo());
                } else {
                    LogFacade.insertOperateLog(context, "暂存日志", "暂存取件", "远程确认取件成功" + "单号:" + depositOrderId + "格口:" + depositBox.getBoxNo() + ",Msg:" + entity.getConfirmMsg());
                }
            }

            /**
             * 取件异常
             */
            @Override
            public void onFailure(String message) {
                LogFacade.insertAlarmLog(context, "暂存日志", "暂存取件", "远程确认取件异常单号:" + depositOrderId + "格口:" + depositBox.getBoxNo() + ",Msg:" + message);
            }
        });
    }

    /**
     * 重新打开寄件格口
     */
    @Override
    public void reopenPostBox(String fileName) {
        // Re-issues the label for the stored post return cell, so the open result arrives again
        // under postTag.
        getModel().showBoxLabel(pickupBox, postTag);
    }

    /**
     * 订单事件
     */
    private void reportOrderEvent(int code) {
        // Prefers the shadow's fields when a shadow was loaded. Otherwise it uses the online order
        // fields and the current box number, with cellId 0.
        if (orderShadow != null) {
            OrderEventFacade.insertEvent(new OrderEvent(orderShadow.packageId, orderShadow.orderId, orderShadow.rcvNumber, System.currentTimeMillis(), orderShadow.cellSn, orderShadow.cellId, code,
                    Integer.parseInt(sourceType), 0));
        } else {
            OrderEventFacade.insertEvent(new OrderEvent(expressNo, orderId, receiverPhone, System.currentTimeMillis(), box.getBoxNo(), 0, code, Integer.parseInt(sourceType), 0));
        }
    }

    @Override
    public void startDepositPickup(String billCode, String code, int type, String token) {
        // Needs both view and model, and a bill code of at least 6 characters. Unlike startPickup,
        // it never sets the session flag and only clears it on failure.
        if (hasView() && hasModel()) {
            if (!"".equals(billCode) && billCode.length() >= 6) {
                depositCode = billCode;
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                getModel().applyDeposit(billCode, code, type, token, new ExpressModel.ZiYuanCallback<DepositApplyExpressOutByPasswordEntity>() {

                    @Override
                    public void onSuccess(DepositApplyExpressOutByPasswordEntity entity) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Both ids are kept before the cell is checked, so confirmOpen and the
                        // view calls have them in every later branch.
                        preDepositOrderId = entity.getPreDepositOrderId();
                        depositOrderId = entity.getDepositOrderId();

                        if (TextUtils.isEmpty(entity.getCellSn())) {
                            BaseApplication.getInstance().setSessionFlag(false);
                            getView().showMessage(0, context.getString(R.string.p_null_box));
                        } else {
                            depositBox = getModel().getBoxAt(Integer.parseInt(entity.getCellSn()));

                            // When payment is due, the cell is not opened. A "-1" result goes out
                            // under MQTTRemoteWare and the view shows the deposit result instead.
                            if (entity.isNeedPay() && depositBox != null) {
                                postRemoteEvent("-1");
                                getView().showDepositResult(entity);
                            } else {
                                if (depositBox == null) {
                                    getView().showMessage(0, context.getString(R.string.p_code_box_exp));
                                    BaseApplication.getInstance().setSessionFlag(false);
                                } else {
                                    getModel().showBoxLabel(depositBox, depositTag);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (hasView()) {
                            getView().showMessage(0, errorMessage);
                        }
                        BaseApplication.getInstance().setSessionFlag(false);
                    }
                });
            } else {
                getView().showMessage(0, context.getString(R.string.p_t_code_not_exist));
            }
        }
    }

    /**
     * Checks run in a fixed order: apply not successful, then failure type 1, then a missing cell.
     * Each of these ends the session with a message before any field is stored.
     */
    public void handleApplyResult(String pickupCode, ApplyExpressOutByPasswordEntity entity) {
        if (!entity.isApplySuccess()) {
            BaseApplication.getInstance().setSessionFlag(false);
            getView().showMessage(0, entity.getApplyMsg());
            return;
        }
        //失败类型为1时直接提示错误信息
        if (entity.getApplyFailureType() == 1) {
            BaseApplication.getInstance().setSessionFlag(false);
            getView().showErrorMessage(entity.getApplyMsg());
            return;
        }
        if (TextUtils.isEmpty(entity.getCellSn())) {
            BaseApplication.getInstance().setSessionFlag(false);
            getView().showMessage(0, context.getString(R.string.p_code_box_null));
        } else {
            // Stores the cell and order details that confirmPickup, reportOrderEvent and
            // handleMainEvent use after the door result comes back.
            Box box = getModel().getBoxAt(Integer.parseInt(entity.getCellSn()));
            this.box = box;
            preSendOrderId = String.valueOf(entity.getPreSendOrderId());
            orderId = entity.getOrderId();
            expressNo = entity.getExpressNo();
            expressCompanyId = entity.getExpressCompanyId();
            receiverPhone = entity.getReceiverMobile();
            // When payment is due, a "-1" result is posted for pickupType, the session start is
            // renewed, and the view gets showApplyResult with code 1000 instead of an opened cell.
            if (entity.isNeedPay() && box != null) {
                // sendCabinetEvent posts only for codes 1000, 1007, 1008 and 1014, so any other
                // pickupType posts nothing here.
                sendCabinetEvent(pickupType, box, "-1");
                LogFacade.insertOperateLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), "在线预取件,包裹已超期,单号:" + expressNo + ",格口:" + PickupPresenter.this.box.getBoxNo() + ",收件人:" + PickupPresenter.this.receiverPhone);
                BaseApplication.getInstance().updateSessionStart();
                getView().showApplyResult(1000, pickupCode, entity);
            } else {
                if (box == null) {
                    getView().showMessage(0, context.getString(R.string.p_code_box_exp));
                    BaseApplication.getInstance().setSessionFlag(false);
                } else {
                    LogFacade.insertOperateLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), "在线预取件,单号:" + expressNo + ",格口:" + PickupPresenter.this.box.getBoxNo() + ",收件人:" + PickupPresenter.this.receiverPhone);
                    getView().recordExpressOut(entity.getExpressNo(), receiverPhone, "", 0, 3, "", "", "", String.valueOf(entity.getExpressCompanyId()));
                    getModel().showBoxLabel(box, mainTag);
                }
            }
        }
    }

    /**
     * 取件
     */
    @Override
    public void startPostPickup(String token, String pickupCode, String receiverPhone) {
        // Return pickup by phone. It resolves the cell through BoxFacade.getBoxByNo and reports
        // under code 1014, mirroring the payment and missing-box branches of handleApplyResult.
        if (hasModel()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            getModel().applyByPhone(token, pickupCode, receiverPhone, new ExpressModel.ZiYuanCallback<ApplyExpressOutByPasswordEntity>() {

                @Override
                public void onSuccess(ApplyExpressOutByPasswordEntity entity) {
                    if (hasView()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (entity.getApplyFailureType() == 1) {
                            BaseApplication.getInstance().setSessionFlag(false);
                            getView().showErrorMessage(entity.getApplyMsg());
                            return;
                        }
                        if (TextUtils.isEmpty(entity.getCellSn())) {
                            BaseApplication.getInstance().setSessionFlag(false);
                            getView().showMessage(0, context.getString(R.string.p_null_box));
                        } else {
                            pickupBox = BoxFacade.getBoxByNo(Integer.parseInt(entity.getCellSn()));
                            // remoteOrderId and pickupPhone are kept for submitExpressOut in
                            // confirmPostPickup, and receiverMobile for showDoorResult when an
                            // open fails.
                            remoteOrderId = entity.getOrderId() + "";
                            pickupPhone = receiverPhone;
                            receiverMobile = entity.getReceiverMobile();

                            if (entity.isNeedPay() && pickupBox != null) {
                                sendCabinetEvent(1014, pickupBox, "-1");
                                BaseApplication.getInstance().updateSessionStart();
                                getView().showApplyResult(1002, pickupCode, entity);
                            } else {
                                if (pickupBox == null) {
                                    getView().showMessage(0, context.getString(R.string.p_code_box_exp));
                                    BaseApplication.getInstance().setSessionFlag(false);
                                } else {
                                    getModel().showBoxLabel(pickupBox, postTag);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (hasView()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        getView().showMessage(0, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * 取暂存件
     */
    private void handleDepositEvent(CellEvent cellEvent) {
        // Forwards every door result through postRemoteEvent first. "0" confirms with the server
        // and starts the countdown; any other value asks the view to open the door again.
        String content = cellEvent.getResult();
        postRemoteEvent(content);
        if ("0".equals(content)) {
            confirmDepositPickup();
            getView().showCountdown(depositOrderId, depositCode, depositBox.getBoxNo());
        } else {
            getView().openBoxDoor(depositOrderId, preDepositOrderId, depositBox);
        }
    }

    /**
     * 取退件确认
     */
    public void confirmPostPickup() {
        // Reports a finished return pickup. Success and failure both end in saveBoxInfo, so the
        // local record is written even when the server call fails, with two alarm logs in that
        // case.
        if (hasModel()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            getModel().submitExpressOut(remoteOrderId, pickupPhone, new ExpressModel.ZiYuanCallback<BaseEntity>() {

                @Override
                public void onSuccess(BaseEntity entity) {
                    if (hasView()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        getView().saveBoxInfo(pickupBox, remoteOrderId, "");
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (hasView()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        LogFacade.insertAlarmLog(context, "接口日志", "寄件取退件成功", "接口异常:" + errorMessage);

                        LogFacade.insertAlarmLog(context, "寄件日志", "取退件确认接口失败", "格口:" + pickupBox.getBoxNo() + ",单号:" + remoteOrderId);

                        getView().saveBoxInfo(pickupBox, remoteOrderId, "");
                    }
                }
            });
        }
    }

    /**
     * 通用页面的回调函数
     */
    private void handleMainEvent(CellEvent cellEvent) {
        // "0" confirms the pickup and saves the box info, and for pickupType 1010 it also posts
        // CommandPair(1001, "PhoneSuccess"). "1" records order event 1 as an open failure. Any
        // other value, such as "-2" or a timeout, records event 2.
        String content = cellEvent.getResult();
        sendCabinetEvent(pickupType, box, content);
        if ("0".equals(content)) {
            confirmPickup();
            if (pickupType == 1010) {
                EventBus.getDefault().post(new CommandPair(1001, "PhoneSuccess"));
            }
            getView().saveBoxInfo(box, expressNo, receiverPhone);
        } else {
            if ("1".equals(content)) {
                reportOrderEvent(1);
                LogFacade.insertAlarmLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), "取件开箱失败,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverPhone);
                getView().showDoorResult(1, pickupCode, preSendOrderId, box.getBoxNo(), expressNo, false, "");
            } else {
                reportOrderEvent(2);
                // "-2" gets a short fixed message; every other non-zero result gets a no-response
                // message with order, cell and receiver.
                String msg = "-2".equals(content) ? "取件数据异常" : "取件开箱无响应,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverPhone;
                LogFacade.insertAlarmLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), msg);
                getView().showDoorResult(2, pickupCode, preSendOrderId, box.getBoxNo(), expressNo, false, "");
            }
        }
    }

    /**
     * 开箱结果回调函数，按来源分发
     */
    @Override
    public void onCellEvent(CellEvent cellEvent) {
        // A null event or one whose tag matches none of the three flow tags is ignored.
        if (cellEvent == null) {
            return;
        }
        if (mainTag.equals(cellEvent.getTag())) {
            handleMainEvent(cellEvent);
        } else if (depositTag.equals(cellEvent.getTag())) {
            handleDepositEvent(cellEvent);
        } else if (postTag.equals(cellEvent.getTag())) {
            handlePostEvent(cellEvent);
        }
    }

    /**
     * 发送取件结果
     */
    private void sendCabinetEvent(int code, Box box, String result) {
        // Maps the code to the tag of the CellEvent posted on EventBus: 1000 becomes
        // CustomerQrCode, 1007 RemoteWare, 1008 MQTTRemoteWare and 1014 MQTTPostRemoteWare. box is
        // dereferenced only for these four codes.
        if (code == 1000) {
            CellEvent ce = new CellEvent(0, 0, box.getDeskNo(), box.getBoxNo(), result, "CustomerQrCode");
            EventBus.getDefault().post(ce);
        } else if (code == 1007) {
            CellEvent ce = new CellEvent(0, 0, box.getDeskNo(), box.getBoxNo(), result, "RemoteWare");
            EventBus.getDefault().post(ce);
        } else if (code == 1008) {
            CellEvent ce = new CellEvent(0, 0, box.getDeskNo(), box.getBoxNo(), result, "MQTTRemoteWare");
            EventBus.getDefault().post(ce);
        } else if (code == 1014) {
            CellEvent ce = new CellEvent(0, 0, box.getDeskNo(), box.getBoxNo(), result, "MQTTPostRemoteWare");
            EventBus.getDefault().post(ce);
        }
    }

    /**
     * 取件密码确定
     */
    private void confirmPickup() {
        // An empty preSendOrderId means the cell was opened from the shadow. The pickup is logged
        // as offline, the shadow is deleted and order event 0 is recorded without contacting the
        // server.
        if ("".equals(preSendOrderId) || preSendOrderId == null) {
            LogFacade.insertOperateLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), "离线取件成功,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverPhone + ",取件码:" + pickupCode);
            ShadowFacade.deleteShadow(pickupCode);
            reportOrderEvent(0);
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        getModel().confirmOpenByCode(pickupCode, preSendOrderId, new ExpressModel.ZiYuanCallback<ConfirmExpressOutByPasswordEntity>() {

            /**
             * 取件确认成功
             */
            @Override
            public void onSuccess(ConfirmExpressOutByPasswordEntity entity) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Once the server confirms, the shadow is removed so the same code cannot later be
                // served from local data.
                ShadowFacade.deleteShadow(pickupCode);
                LogFacade.insertOperateLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), "在线取件成功,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverPhone + ",取件码:" + pickupCode);
            }

            @Override
            public void onFailure(String errorMessage) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A failed confirmation is treated like an offline pickup: it is logged as offline
                // success, the shadow is deleted and event 0 is recorded, because the door has
                // already opened.
                LogFacade.insertOperateLog(context, "派件日志", "用户取件," + getModel().getBoxNameAt(pickupType), "离线取件成功,单号:" + expressNo + ",格口:" + box.getBoxNo() + ",收件人:" + receiverPhone + ",取件码:" + pickupCode);

                ShadowFacade.deleteShadow(pickupCode);
                reportOrderEvent(0);
            }
        });
    }

    /**
     * 发送取件结果回调函数
     */
    private void handlePostEvent(CellEvent cellEvent) {
        String content = cellEvent.getResult();
        // Forwards the raw result under code 1014. Only "0" goes on to confirmPostPickup; any
        // other value is logged and shown as a failed open for the return order.
        sendCabinetEvent(1014, pickupBox, content);
        if ("0".equals(content)) {
            confirmPostPickup();
        } else {
            LogFacade.insertAlarmLog(context, "寄件日志", "寄件取退件开箱失败", "格口:" + pickupBox.getBoxNo() + ",单号:" + remoteOrderId);
            getView().showDoorResult(1, pickupCode, "", pickupBox.getBoxNo(), remoteOrderId, true, receiverMobile);
        }
    }
}
