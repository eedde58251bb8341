/*
 * Runs the main kiosk screen: it plays adverts as video on a surface or as an image banner, swaps
 * menu and input fragments into the fl_content area, and turns bus events into pickup requests for
 * the presenter. Pickup requests come from ResultPair, MqttMessageEvent and CellEvent
 * subscriptions, and each is dropped unless the activity is between onStart and onStop. The
 * presenter reports back through the ExpressOutView methods, and these open the success, failure,
 * payment and deposit screens. Several values are shared across calls: countdown is reset by
 * touches and fragment changes and lowered by resolveCode, and takeType is set when a pickup
 * starts and later turned into text for the success dialog and the BoxCommandEvent. onCreate must
 * bind views before the banner and surface are set up, and only then start services and load
 * resources.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.contract.ExpressOutView;
import com.example.diyi.contract.MainView;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.callback.PageCallback;
import com.example.diyi.mac.activity.front.RealNameActivity;
import com.example.diyi.mac.activity.pickup.FrontEnd_ShowPayQRCodeActivity;
import com.example.diyi.mac.activity.pickup.PicUpFailedDialog;
import com.example.diyi.mac.activity.pickup.PicUpSuccessDialog;
import com.example.diyi.mac.activity.temporary.TemporaryExpiredPayActivity;
import com.example.diyi.mac.activity.temporary.TemporaryPicUpSuccessDialog;
import com.example.diyi.mac.base.BaseActivity;
import com.example.diyi.presenter.PickupPresenter;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.data.TimeTaskJobService;
import com.example.diyi.service.mqtt.MQTTClientService;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.dialog.MenuFragment;
import com.example.diyi.dialog.PhonePickUpListFragment;
import com.example.diyi.dialog.PhoneTakeFragment;
import com.example.diyi.dialog.PickUpHelpFragment;
import com.example.diyi.dialog.PwdTakeFragment;
import com.example.diyi.dialog.QueryFragment;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.BannerImageLoad;
import com.example.diyi.util.DisplayUtil;
import com.example.diyi.util.KeyboardUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.view.dialog.DeliveryOpenFailedDialog2;
import com.example.diyi.view.dialog.OvertimeDialog;
import com.example.diyi.view.mbanner.Banner;
import com.squareup.picasso.Picasso;
import com.youth.banner.Transformer;

import java.util.List;

import app.serial.core.event.CellEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrontEnd_MainActivity extends BaseActivity<ExpressOutView, MainView<ExpressOutView>> implements ExpressOutView, SurfaceHolder.Callback, PageCallback,
        View.OnTouchListener, ViewPager.OnPageChangeListener {

    /**
     * Seconds left on the on-screen timer. Every touch down, menu show and password show resets it
     * to 70, and each resolveCode call with a code other than -1 or -2 lowers it by one.
     */
    public int countdown = 70;
    private Banner banner;
    public SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Time in milliseconds of the last RealNameActivity launch. Another launch within 3000 ms of
     * it is skipped, so repeated taps or events open the screen only once.
     */
    private long lastClickRealnameTime = 0;
    /**
     * Set by the presenter through setBusy. While it is true, handleTouch ignores taps, so no
     * fragment is added or removed.
     */
    private boolean isBusy = false;
    private int screenHeight = 0;
    /**
     * Source of the current pickup: 0, 1000, 1007, 1008, 1010 or 1014. It is written when a pickup
     * starts and read later by getTakeTypeText.
     */
    private int takeType = 0;
    /**
     * True from onStart until onStop, not only while resumed. All three event handlers return
     * early when it is false.
     */
    private boolean isResumed = false;
    private TextView guidanceTextView;
    private OvertimeDialog tipDialog;
    private TextView timerTextview;
    private DeliveryOpenFailedDialog2 openFailedDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Must run before initBanner, because initBanner dereferences surfaceView and banner.
     */
    public void initViews() {
        banner = (Banner) findViewById(R.id.banner);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        timerTextview = (TextView) findViewById(R.id.timer);
        guidanceTextView = (TextView) findViewById(R.id.tv_operation_guidance);
    }

    public void initBanner() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // With this activity as the callback, surfaceCreated resumes playback and surfaceDestroyed
        // stops it through the presenter.
        surfaceHolder.addCallback(this);
        banner.setBannerStyle(0);
        banner.setImageLoader(new BannerImageLoad());
        // 设置是否允许手动滑动
        banner.setScrollable(false);
        banner.setBannerAnimation(Transformer.ScaleInOut);
        // 循环自动切换
        banner.setAutoPlay(true);
        //设置banner动画播放的间隔时间
        banner.setDelayTime(10000);
        // Each automatic page change reaches onPageSelected, which asks the presenter for the next
        // item.
        banner.setOnPageChangeListener(this);
    }

    /**
     * Adds a MenuFragment when fl_content is empty and replaces the current fragment otherwise, so
     * at most one fragment sits in the container.
     */
    public void showMenuFragment() {
        countdown = 70;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(R.id.fl_content);
        if (fragment == null) {
            MenuFragment queryFragment = new MenuFragment();
            FragmentTransaction bt = fragmentTransaction.add(R.id.fl_content, queryFragment, "MenuFragment");
            bt.commit();
        } else {
            fragmentTransaction.replace(R.id.fl_content, new MenuFragment(), "MenuFragment").commit();
        }
    }

    public void showPwdTakeFragment() {
        countdown = 70;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(R.id.fl_content);
        if (fragment == null) {
            PwdTakeFragment pwdTakeFragment = new PwdTakeFragment();
            FragmentTransaction bt = fragmentTransaction.add(R.id.fl_content, pwdTakeFragment, "PwdTakeFragment");
            bt.commit();
        } else {
            fragmentTransaction.replace(R.id.fl_content, new PwdTakeFragment(), "PwdTakeFragment").commit();
        }
        // The advert video is paused after the fragment switch while the password is entered.
        getPresenter().pausePlay();
    }

    /**
     * Started in onCreate and stopped by stopServices in onDestroy, so the three services live as
     * long as this screen.
     */
    public void startServices() {
        startService(new Intent(this, DeviceControlService.class));
        startService(new Intent(this, TimeTaskJobService.class));
        startService(new Intent(this, MQTTClientService.class));
    }

    public void stopServices() {
        stopService(new Intent(this, DeviceControlService.class));
        stopService(new Intent(this, TimeTaskJobService.class));
        stopService(new Intent(this, MQTTClientService.class));
    }

    @Override
    public SurfaceHolder createSurface(int w, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        findViewById(R.id.mainpage).setBackgroundColor(Color.BLACK);
        surfaceView.setLayoutParams(params);
        return surfaceHolder;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pointer-down is included so that a second finger also resets the timer.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            // 此处重置倒计时时间
            countdown = 70;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setBusy(boolean busy) {
        this.isBusy = busy;
    }

    @Override
    public int resolveCode(int errorCode) {
        switch (errorCode) {
            case -2:
                guidanceTextView.setVisibility(View.VISIBLE);
                timerTextview.setVisibility(View.GONE);
                break;
            case -1:
                guidanceTextView.setVisibility(View.GONE);
                timerTextview.setVisibility(View.VISIBLE);
                break;
            default:
                countdown--;
                timerTextview.setText(String.valueOf(countdown) + "s");
                break;
        }
        return countdown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reopens the pickup box with the password returned by the payment screen.
        if (requestCode == 1000 && resultCode == 100 && null != data && !"".equals(data.getStringExtra("password"))) {
            getPresenter().reopenPickupBox(data.getStringExtra("password"));
        } else if (requestCode == 1001 && resultCode == 100 && null != data) {
            Box box = data.getParcelableExtra("box");
            long preDepositOrderId = data.getLongExtra("preDepositOrderId", 0L);
            long depositOrderId = data.getLongExtra("depositOrderId", 0L);
            boolean isOpenSuccess = data.getBooleanExtra("isOpenSuccess", true);
            if (isOpenSuccess) {
                getPresenter().confirmDepositPickup();
                showCountdown(depositOrderId, "", box.getBoxNo());
            } else {
                openBoxDoor(depositOrderId, preDepositOrderId, box);
            }
        } else if (requestCode == 1002 && resultCode == 100 && null != data && !"".equals(data.getStringExtra("password"))) {
            getPresenter().reopenPostBox(data.getStringExtra("password"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);
        // The subscription is removed again in onDestroy.
        EventBus.getDefault().register(context);
        AppManager.getInstance().addActivity(this);
        initViews();
        initBanner();
        startServices();
        getPresenter().loadResources();
        // Read by handleTouch to work out the height of the upper tap area.
        screenHeight = DisplayUtil.getScreenHeight(this);
        getPresenter().sendStartBroadcast();
    }

    @Override
    protected void onDestroy() {
        // Releases the dialogs' handlers, stops the services and clears the cached logo image. It
        // then finishes every activity tracked by AppManager, so closing this screen closes the
        // app's screens.
        super.onDestroy();
        EventBus.getDefault().unregister(context);
        if (null != tipDialog) {
            tipDialog.releaseHandler();
            tipDialog = null;
        }
        if (null != openFailedDialog) {
            openFailedDialog.release();
            openFailedDialog = null;
        }
        stopServices();
        // Drops Picasso's cached copy of the downloaded logo file, so the next load reads the file
        // from disk again.
        Picasso.with(this).invalidate("file://" + AppPaths.DIR_ROOT + "/download" + "/wechatLogo.png");
        AppManager.getInstance().finishAllActivities();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (!isResumed) {
            return;
        }
        getPresenter().onCellEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int pos, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Ties advert playback to banner paging: every selected page moves the presenter to its
        // next item.
        getPresenter().playNext();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isResumed = true;
        // The menu is shown at once when ID confirmation is off, or when it is on and a selection
        // is already stored. Otherwise the screen stays empty until a tap opens RealNameActivity.
        if (!BaseApplication.getInstance().isIdConfirmEnabled() || (BaseApplication.getInstance().isIdConfirmEnabled() && StringUtils.isNotBlank
                (BaseApplication.getInstance().getSelection()))) {
            showMenuFragment();
        }
        initPresenter();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Routes view touches through onTouchEvent and always reports them as consumed.
        onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While presenter.tryLock() returns true the touch is swallowed. Otherwise the tap is
        // handled and 200 is passed to the presenter's countdown.
        if (getPresenter().tryLock()) {
            return true;
        } else {
            handleTouch(event);
            getPresenter().setCountdown(200);
            return true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        getPresenter().resumePlay();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        getPresenter().stopPlay();
    }

    @Override
    public void showToast(String message) {
        takeType = 0;
        getPresenter().startPickup(message, "", true, takeType, "");
    }

    public void initPresenter() {
        // This runs only once per enable. The flag is cleared at once, and after 3 s the advert is
        // paused and the adverts are reloaded.
        if (BaseApplication.getInstance().isPrintEnabled()) {
            BaseApplication.getInstance().setPrintEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().pausePlay();
                    getPresenter().replay();
                }
            }, 3000);
        }

    }

    /**
     * Ends the ID session by clearing the stored selection and secondary name. It then removes
     * whatever fragment is in fl_content, so the next tap starts again from handleTouch's
     * empty-container branch.
     */
    public void resetSession() {
        BaseApplication.getInstance().setSelection("", 2);
        BaseApplication.getInstance().setSecondaryName("");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(R.id.fl_content);
        if (fragment != null) {
            fragmentTransaction.remove(fragment).commit();
        }
    }

    @Override
    public void showErrorCode(int errorCode) {
        if (errorCode == 0) {
            banner.setVisibility(View.GONE);
            banner.stopAutoPlay();
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        } else if (errorCode == 1) {
            surfaceView.setVisibility(View.GONE);
            if (banner.getVisibility() != View.VISIBLE) {
                banner.setVisibility(View.VISIBLE);
            }
        } else {
            surfaceView.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            banner.stopAutoPlay();

        }
    }

    @Override
    public MainView<ExpressOutView> createPresenter() {
        return new PickupPresenter(context);
    }

    // activity接收event事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPair msg) {
        if (!isResumed) {
            return;
        }
        if (msg != null && msg.getCode() == 1000 && !"".equals(msg.getMessage())) {
            // This condition holds exactly when ID confirmation is enabled and no selection is
            // stored. In that case the scanned code is not used: the session is reset and
            // RealNameActivity opens, at most once per 3 s. Otherwise the code starts a takeType 0
            // pickup.
            if (BaseApplication.getInstance().isIdConfirmEnabled() && (!BaseApplication.getInstance().isIdConfirmEnabled() || !StringUtils
                    .isNotBlank(BaseApplication.getInstance().getSelection()))) {
                resetSession();
                if ((System.currentTimeMillis() - lastClickRealnameTime) >= 3000) {
                    lastClickRealnameTime = System.currentTimeMillis();
                    startActivity(new Intent(context, RealNameActivity.class));
                }
            } else {
                takeType = 0;
                getPresenter().startPickup(msg.getMessage(), "", true, takeType, "");
            }
        } else if (msg != null && msg.getCode() == 1002) {
            getPresenter().setSessionFlag(false);
        } else if (msg != null && msg.getCode() == 1003) {
            getPresenter().reopenPickupBox(msg.getMessage());
        } else if (msg != null && msg.getCode() == 1004) {
            BaseApplication.getInstance().setPrintEnabled(false);
            getPresenter().pausePlay();
            getPresenter().replay();
        } else if (msg != null && msg.getCode() == 1006) {
            showMessage(0, getString(R.string.update_restart));
        } else if (msg != null && msg.getCode() == 1007) {
            if (!BaseApplication.getInstance().isSessionValid()) {
                showMessage(0, msg.getMessage());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        KeyboardUtil.reboot(context);
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void showExpressList(List<String> advertList, int showRate) {
        if (showRate <= 0) {
            banner.setDelayTime(10000);
        } else {
            banner.setDelayTime(showRate * 1000);
        }
        banner.setImages(advertList);
        //开始启动Banner
        banner.start();
    }

    /**
     * Only ACTION_DOWN is handled, and nothing happens while busy. In an empty container a tap
     * opens the menu, or, with ID confirmation on, clears the session and opens RealNameActivity
     * at most once per 3 s. In a filled container the fragment is removed when four things hold:
     * the tap is in the upper part of the screen, the fragment is not one of the five input or
     * list fragments, and ID confirmation is off or no selection is stored.
     */
    public void handleTouch(MotionEvent ev) {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isBusy) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment fragment = fm.findFragmentById(R.id.fl_content);
            if (fragment == null) {
                if (!BaseApplication.getInstance().isIdConfirmEnabled()) {
                    countdown = 70;
                    MenuFragment queryFragment = new MenuFragment();
                    FragmentTransaction bt = fragmentTransaction.add(R.id.fl_content, queryFragment, "MenuFragment");
                    bt.commit();
                } else {
                    if ((System.currentTimeMillis() - lastClickRealnameTime) >= 3000) {
                        BaseApplication.getInstance().setSelection("", 2);
                        BaseApplication.getInstance().setSecondaryName("");
                        lastClickRealnameTime = System.currentTimeMillis();
                        startActivity(new Intent(context, RealNameActivity.class));
                    }
                }
            } else if (ev.getY() < ((screenHeight * 401) / 768) && !(fragment instanceof QueryFragment) && !(fragment instanceof PwdTakeFragment)
                    && !(fragment instanceof PhoneTakeFragment) && !(fragment instanceof PhonePickUpListFragment) && !(fragment instanceof
                    PickUpHelpFragment) && (!BaseApplication.getInstance().isIdConfirmEnabled() || !StringUtils.isNotBlank(BaseApplication.getInstance()
                    .getSelection()))) {
                fragmentTransaction.remove(fragment).commit();
            }
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // One OvertimeDialog is created on first use and reused afterwards. onDestroy releases it.
        if (null == tipDialog) {
            tipDialog = new OvertimeDialog(context);
        }
        tipDialog.showWithMessage(message);
    }

    @Override
    public void saveBoxInfo(Box box, String orderId, String phone) {

        Intent intent = new Intent(context, PicUpSuccessDialog.class);
        intent.putExtra("box", box);
        intent.putExtra("orderId", orderId);
        intent.putExtra("operator", phone);
        // The takeType recorded when the pickup started decides the label shown in the success
        // dialog.
        String takeType2 = getTakeTypeText(takeType);
        intent.putExtra("takeType", takeType2);
        startActivity(intent);
    }

    // Mqtt 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttMessageEvent mqttMessageEvent) {
        if (!isResumed) {
            return;
        }
        if (mqttMessageEvent != null && mqttMessageEvent.getCode() == 1000 && !"".equals(mqttMessageEvent.getData())) {
            // 1000 is a scanned code. The pickup runs when ID confirmation is off or a selection
            // is stored, and the session is reset in both cases.
            if (!BaseApplication.getInstance().isIdConfirmEnabled() || (BaseApplication.getInstance().isIdConfirmEnabled() && StringUtils
                    .isNotBlank(BaseApplication.getInstance().getSelection()))) {
                takeType = 1000;
                getPresenter().startPickup(mqttMessageEvent.getData(), "", true, takeType, "");
            }
            resetSession();
        }
        else if (mqttMessageEvent != null && mqttMessageEvent.getCode() == 1007 && !"".equals(mqttMessageEvent.getData())) {
            String[] entryArray = mqttMessageEvent.getData().split(",");
            if (entryArray.length < 2) {
                return;
            }
            takeType = 1007;
            getPresenter().startPickup(entryArray[0], entryArray[1], true, takeType, "");
        }
        else if (mqttMessageEvent != null && mqttMessageEvent.getCode() == 1008 && !"".equals(mqttMessageEvent.getData())) {
            // takeType is set before the length check, so a short 1008 message is ignored but
            // still changes takeType.
            takeType = 1008;
            // 字符串切分
            String[] array = mqttMessageEvent.getData().split(",");
            if (array.length < 4) {
                return;
            }
            boolean realPick = false;
            // Only the exact text "1" enables a real pickup. For example, "A,B,1,C" becomes
            // startPickup("A", "B", true, 1008, "C").
            if (array[2].equals("1")) {
                realPick = true;
            }
            getPresenter().startPickup(array[0], array[1], realPick, takeType, array[3]);
        }
        else if (mqttMessageEvent != null && mqttMessageEvent.getCode() == 1009) {
            showPwdTakeFragment();
        }
        else if (mqttMessageEvent != null && mqttMessageEvent.getCode() == 1010 && !"".equals(mqttMessageEvent
                .getData())) {
            String[] infor = mqttMessageEvent.getData().split(",");
            if (infor.length < 2) {
                return;
            }
            takeType = 1010;
            getPresenter().startPickup(infor[0], infor[1], true, takeType, "");
        }
        else if (mqttMessageEvent != null && mqttMessageEvent.getCode() == 1013 && !"".equals(mqttMessageEvent.getData())) {
            // 1013 needs four fields, and its third field must parse as an int after trimming,
            // otherwise the message is dropped. takeType is left unchanged here.
            String[] infor = mqttMessageEvent.getData().split(",");
            if (infor.length < 4) {
                return;
            }
            int number;
            try {
                number = Integer.parseInt(infor[2].trim());
            } catch (NumberFormatException e) {
                return;
            }
            getPresenter().startDepositPickup(infor[0], infor[1], number, infor[3]);
        }
        // 退件
        else if (mqttMessageEvent != null && mqttMessageEvent.getCode() == 1014 && !"".equals(mqttMessageEvent.getData())) {
            String[] infor = mqttMessageEvent.getData().split(",");
            if (infor.length < 4) {
                return;
            }
            takeType = 1014;
            // Fields 2, 0 and 3 are passed in that order, and field 1 is not passed.
            getPresenter().startPostPickup(infor[2], infor[0], infor[3]);
        }
    }

    @Override
    public void showDoorResult(int error, String openDoorResult, String orderId, int boxNo, String
            operator, boolean isOpenSuccess, String phone) {
        // Hands the open-door outcome to PicUpFailedDialog as extras.
        Intent intent = new Intent(context, PicUpFailedDialog.class);
        intent.putExtra("resultType", error);
        intent.putExtra("boxNo", boxNo);
        intent.putExtra("orderId", operator);
        intent.putExtra("Refused", isOpenSuccess);
        intent.putExtra("operator", phone);
        intent.putExtra("password", openDoorResult);
        intent.putExtra("preSendOrderId", orderId);
        startActivity(intent);
    }

    @Override
    public void recordExpressOut(String phone, String operator, String auth, long orderId, int boxNo, String openDoorTime, String reason, String
            takePage, String station) {
        // Posts code 1002 with the pickup-source text. When ID confirmation is on with a
        // selection, the session then ends, so the next user starts at the ID step.
        EventBus.getDefault().post(new BoxCommandEvent(1002, phone, operator, auth, openDoorTime, reason, takePage,
                orderId, getTakeTypeText(takeType), boxNo, station));
        if (BaseApplication.getInstance().isIdConfirmEnabled() && StringUtils.isNotBlank(BaseApplication.getInstance().getSelection())) {
            resetSession();
        }
    }


    @Override
    public void showApplyResult(int boxNo, String preSendInfo, ApplyExpressOutByPasswordEntity
            applyExpressOutByPasswordEntity) {
        Intent intent = new Intent(this, FrontEnd_ShowPayQRCodeActivity.class);
        intent.putExtra("PayInfo", applyExpressOutByPasswordEntity);
        intent.putExtra("password", preSendInfo);
        // The box number serves as the request code, so onActivityResult receives it as
        // requestCode.
        startActivityForResult(intent, boxNo);
    }

    @Override
    public void showDepositResult(DepositApplyExpressOutByPasswordEntity
                                          depositApplyExpressOutByPasswordEntity) {
        Intent intent = new Intent(context, TemporaryExpiredPayActivity.class);
        intent.putExtra("depositApplyExpressOutByPasswordEntity", depositApplyExpressOutByPasswordEntity);
        // Its result comes back under request code 1001 and is handled in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void showCountdown(long depositOrderId, String preDepositOrderId, int boxNo) {
        // Writes the success to the operation log before showing the success dialog for the box.
        LogFacade.insertOperateLog(context, "暂存日志", "暂存取件", "远程取件成功单号:" + depositOrderId + ",格口:" + boxNo + ",Pass:" + preDepositOrderId);
        Intent intent = new Intent(context, TemporaryPicUpSuccessDialog.class);
        intent.putExtra("boxNo", boxNo);
        startActivity(intent);
    }

    @Override
    public void openBoxDoor(long preDepositOrderId, long depositOrderId, Box box) {
        // The failure is logged as an alarm. The single reused dialog confirms the deposit pickup
        // only when its retry reports the door opened.
        LogFacade.insertAlarmLog(context, "暂存日志", "暂存取件", "远程取件失败单号:" + preDepositOrderId + ",格口:" + box.getBoxNo() + "打开失败");
        if (null == openFailedDialog) {
            openFailedDialog = new DeliveryOpenFailedDialog2(context);
        }
        openFailedDialog.showWithData(depositOrderId, box,
                new DeliveryOpenFailedDialog2.DeliveryOpenCallback() {
                    @Override
                    public void onOpened() {
                        getPresenter().confirmDepositPickup();
                    }
                });
    }

    public String getTakeTypeText(int takeType) {
        // Codes without a case, such as 1013, keep the default code-input label.
        String takeType2 = "用户输码取件";
        switch (takeType) {
            case 0:
                takeType2 = "用户输码取件";
                break;
            case 1000:
                takeType2 = "用户微信扫码取件";
                break;
            case 1007:
            case 1008:
                takeType2 = "远程取件";
                break;
            case 1010:
                takeType2 = "手机号取件";
                break;
            case 1014:
                takeType2 = "退件取件";
                break;
        }
        return takeType2;
    }
}
