/*
 * Lets a user collect a temporarily stored item by entering an 8-character password. The password
 * can be typed, sent as an MQTT message with code 1011, or sent as a ResultPair with code 1000.
 * Once the field holds 8 characters, the take button is clicked, which hands off to the presenter
 * and clears the field. The presenter answers through the view methods: showCountdown photographs
 * the user and passes the photo on, showBoxStatus and showBoxDetail handle an opened or failed
 * cell, and showApplyResult starts a payment page whose result feeds the same paths. EventBus is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.example.diyi.mac.activity.temporary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.cabinet.OutPasswordView;
import com.example.diyi.contract.cabinet.OutResultView;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.VirtualKeyClickListener;
import com.example.diyi.login.presenter.TakeBoxPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.AppUtil;
import com.example.diyi.view.dialog.DeliveryOpenFailedDialog2;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.serial.SerialDriver;
import app.serial.core.event.CellEvent;
import com.example.diyi.event.ResultPair;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;

/**
 * 输入密码取件页面
 */

public class TemporaryPwdTakeActivity extends BaseTimeClockActivity<OutResultView, OutPasswordView<OutResultView>> implements OutResultView, View.OnClickListener, TextWatcher {


    //虚拟结构----------------------------------
    private VirtualKeyClickListener keyListener;


    //UI块--------------------------------------
    //二维码
    private ImageView qrView;

    //控制按钮
    private Button takeButton;

    private TextView siteNameView;
    private TextView siteIdView;
    private EditText passwordEdit;
    private DeliveryOpenFailedDialog2 failedDialog;
    /**
     * Order id from the latest showCountdown call, used in the success and failure log messages.
     */
    private long takeOrderId;
    private TextView noNetView;

    @Override
    public TakeBoxPresenter createPresenter() {
        return new TakeBoxPresenter(context);
    }

    @Override
    protected int onClockTimeout() {
        // Only clears the session flag before returning 0; the page itself is not finished here.
        BaseApplication.getInstance().setSessionFlag(false);
        return 0;
    }

    /**
     * Eleven key buttons, the digits 0 to 9 plus keyDel, all wired to a single
     * VirtualKeyClickListener in bindListeners.
     */
    private int[] keyIds = {R.id.keyNum0, R.id.keyNum1, R.id.keyNum2, R.id.keyNum3, R.id.keyNum4, R.id.keyNum5, R.id.keyNum6,
            R.id.keyNum7, R.id.keyNum8, R.id.keyNum9, R.id.keyDel};

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttMessageEvent event) {
        // Only code 1011 with non-empty data fills the field. Setting the text runs
        // afterTextChanged, so an 8-character value starts a take at once.
        if (event.getCode() != 1011) return;
        if (!"".equals(event.getData())) {
            passwordEdit.setText(event.getData());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    public void setPasswordText(String password) {
        passwordEdit.setText(password);
    }

    public void clearPasswordText() {
        setPasswordText("");
    }

    @Override
    public String getCurrentPassword() {
        // Trimmed, so leading or trailing spaces never count as part of the password.
        return passwordEdit.getText().toString().trim();
    }

    public void exitPage() {
        // With ID confirmation on and a selection set, the selection and secondary name are reset
        // before leaving; the session flag is cleared in every case.
        if (BaseApplication.getInstance().isIdConfirmEnabled()) {
            if (StringUtils.isNotBlank(BaseApplication.getInstance().getSelection())) {
                BaseApplication.getInstance().setSelection("", 4);
                BaseApplication.getInstance().setSecondaryName("");
            }
        }
        BaseApplication.getInstance().setSessionFlag(false);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyListener = null;
        // The dialog is created lazily in showBoxDetail, so it may still be null here.
        if (failedDialog != null) {
            failedDialog.release();
            failedDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().showDevice(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the system soft keyboard from showing for the focused field, since input comes
        // from the on-screen key buttons.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_temporary_take);
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        // Called last, once views and listeners are bound.
        getPresenter().showOutSuccess();
    }

    public void initViews() {
        //取件密码
        passwordEdit = (EditText) findViewById(R.id.edit_passsword);
        passwordEdit.requestFocus();
        //二维码
        qrView = (ImageView) findViewById(R.id.imageView);

        //取件按钮
        takeButton = (Button) findViewById(R.id.btn_take);
        siteNameView = (TextView) findViewById(R.id.tv_site_name);
        siteIdView = (TextView) findViewById(R.id.tv_site_id);
        siteNameView.setText(SystemSettingFacade.getSetting(context, getString(R.string.station_name)));
        siteIdView.setText(BaseApplication.getInstance().getDeviceSn());
        noNetView = (TextView) findViewById(R.id.tv_nonet_tips);
        // Network state is checked only once, here; the tip does not change if connectivity
        // changes while the page is open.
        if (AppUtil.isNetworkAvailable(context)) {
            noNetView.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.VISIBLE);
        }

    }

    public void bindListeners() {
        //输入框
        passwordEdit.addTextChangedListener(this);

        findViewById(R.id.backBtn).setOnClickListener(this);
        //取件
        takeButton.setOnClickListener(this);

        //软键盘
        keyListener = new VirtualKeyClickListener();
        for (int i = 0; i < keyIds.length; i++) {
            findViewById(keyIds[i]).setOnClickListener(keyListener);
        }
    }

    @Override
    public void onClick(View view) {
        // When tryLock returns true the click is dropped entirely, including the setCountdown call
        // at the end.
        if (getPresenter().tryLock()) return;
        switch (view.getId()) {
            case R.id.backBtn:
                exitPage();
                break;
            case R.id.btn_take:
                getPresenter().showTimeout();
                // Clearing the field re-runs afterTextChanged with length 0, which does not click
                // again.
                clearPasswordText();
                break;
            default:
                break;
        }
        // Runs for every click that passes tryLock, including back and unmatched ids.
        getPresenter().setCountdown(1000);
    }

    @Override
    public void showCountdown(long takeOrderId) {
        this.takeOrderId = takeOrderId;
        String folder = DateUtil.currentMonthKey();
        String name = System.currentTimeMillis() + ".jpg";
        String destName = folder + "/" + takeOrderId + "_" + name;
        String path = AppPaths.DIR_TAKE_PIC + "/" + destName;
        SerialDriver.Companion.requireInstance().getCamera().takePicture2(path, success -> {
            if (success) {
                getPresenter().showOutPassword(takeOrderId, path);
            }
        });

    }

    @Override
    public void showBoxStatus(int boxNo) {

        // The log uses the stored takeOrderId, then the success dialog is opened with the cell
        // number.
        LogFacade.insertOperateLog(context, "暂存日志", "暂存取件", "用户取件成功" + "单号:" + takeOrderId + ",格口:" + boxNo);
        Intent intent = new Intent(context, TemporaryPicUpSuccessDialog.class);
        intent.putExtra("boxNo", boxNo);
        startActivity(intent);
    }

    private void showQrCode(String qrUrl) {
        // Draws a 250-pixel QR code while the isNeedShowQrCode setting (default true) is on. Null
        // or empty text leaves the current image, and an encoding error is only printed. With the
        // setting off, the default scan image is shown.
        boolean isNeedShowQrCode = (Boolean) SharedPrefsUtil.getValue(context, "isNeedShowQrCode", Boolean.valueOf(true));
        if (isNeedShowQrCode) {
            if (!TextUtils.isEmpty(qrUrl)) {
                try {
                    Bitmap encodeQrCode = QrCodeUtil.createQrCode(qrUrl, 250);
                    qrView.setImageBitmap(encodeQrCode);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        } else {
            qrView.setImageResource(R.drawable.scan_default);
        }

    }

    @Override
    public void showHint(String hint) {
        showQrCode(hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly 8 characters triggers a take; any other length does nothing.
        if (s!=null&&s.toString().length()==8){
            takeButton.performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPair event) {
        // Same fill-in as the MQTT handler, for a ResultPair with code 1000 and a non-empty
        // message.
        if (event != null && event.getCode() == 1000) {
            if (!"".equals(event.getMessage())) {
                passwordEdit.setText(event.getMessage());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start, so a changed service phone setting shows up when the page
        // returns to view.
        refreshServicePhone();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void showBoxDetail(long depositOrderId, long preDepositOrderId, Box box) {

        LogFacade.insertAlarmLog(context, "暂存日志", "暂存取件", "用户取件失败" + "单号:" + takeOrderId + ",格口:" + box.getBoxNo() + "打开失败");
        // One dialog is reused across failures and released in onDestroy.
        if (failedDialog == null) {
            failedDialog = new DeliveryOpenFailedDialog2(context);
        }
        failedDialog.showWithData(preDepositOrderId, box, new DeliveryOpenFailedDialog2.DeliveryOpenCallback() {
            @Override
            public void onOpened() {
                // When the cell opens from the dialog, the photo and presenter call run for
                // depositOrderId; showBoxStatus is not called on this path.
                TemporaryPwdTakeActivity.this.showCountdown(depositOrderId);
                TemporaryPwdTakeActivity.this.getPresenter().showNetworkError();
            }
        });

    }

    @Override
    public void showApplyResult(DepositApplyExpressOutByPasswordEntity depositApplyExpressOutByPasswordEntity) {
        Intent intent = new Intent(context, TemporaryExpiredPayActivity.class);
        intent.putExtra("depositApplyExpressOutByPasswordEntity", depositApplyExpressOutByPasswordEntity);
        // Request code 1000 ties this launch to the handling in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    // Result 100 carries the cell and order ids; missing ids default to 0, and a
                    // missing open flag counts as success.
                    case 100:
                        if (data != null) {
                            Box box = (Box) data.getParcelableExtra("box");
                            long depositTimeoutOrderId = data.getLongExtra("preDepositOrderId", 0L);
                            long depositOrderId = data.getLongExtra("depositOrderId", 0L);
                            boolean isTemporaryOpenSuccess = data.getBooleanExtra("isOpenSuccess", true);
                            // Success runs the photo, the presenter update and the success dialog
                            // in that order. Failure opens the failed-open dialog with
                            // preDepositOrderId as its second argument.
                            if (isTemporaryOpenSuccess) {
                                showCountdown(depositOrderId);
                                getPresenter().showNetworkError();
                                showBoxStatus(box.getBoxNo());
                            } else {
                                showBoxDetail(depositOrderId, depositTimeoutOrderId, box);
                            }

                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void refreshServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        // An empty setting leaves the label blank rather than showing the prefix alone.
        String displayPhone = TextUtils.isEmpty(phone) ? "" : getString(R.string.service_telephone) + phone;
        TextView tvServicePhone = (TextView) findViewById(R.id.tv_phone_number);
        if (tvServicePhone != null) {
            tvServicePhone.setText(displayPhone);
        }
    }

}
