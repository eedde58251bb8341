/*
 * Verifies a user's phone number with a requested code before temporary storage. The get-code
 * button validates the number and asks the presenter for a code. clearInput starts a 60-second
 * timer that disables the button, and showCountdown cancels it. Entering 6 code characters with an
 * 11-character phone hides the pop-up keyboard and submits both; showPhone then opens
 * TemporaryChoiceBoxActivity with the phone and finishes. An MQTT message with code 1012 and
 * non-empty data is logged and goes straight to showPhone.
 */
package com.example.diyi.mac.activity.temporary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.cabinet.CodeInputPresenter;
import com.example.diyi.contract.cabinet.CodeInputView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.presenter.login.verification.VerificationPresenter;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 暂存手机号验证页面
 */

public class TemporaryStorageActivity extends BaseTimeClockActivity<CodeInputView, CodeInputPresenter<CodeInputView>> implements CodeInputView, View.OnClickListener {


    //软键盘控制
    private KeyboardPopupController keyboardController;
    //计时器
    private CodeCountDownTimer countDownTimer;

    //虚拟键盘监听器，在输入框绑定
    public KeyboardClickListener clickListener;
    /**
     * Paired with clickListener: both share keyboardController, are attached to both input fields
     * in initViews and are set to null in onDestroy.
     */
    public KeyboardFocusListener focusListener;

    //UI块--------------------------------------
    //二维码
    private ImageView qrView;

    //输入框
    private EditText phoneEdit;
    private EditText vcodeEdit;

    //控制按钮
    private Button getCodeButton;

    private TextView siteNameView;
    private TextView siteIdView;

    /**
     * 刷新站点电话信息
     */
    private void refreshServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        // Called from onStart, so the label is refreshed each time the page is shown.
        String displayPhone = TextUtils.isEmpty(phone) ? "" : getString(R.string.service_telephone) + phone;
        TextView tvServicePhone = (TextView) findViewById(R.id.tv_phone_number);
        if (tvServicePhone!=null){
            tvServicePhone.setText(displayPhone);
        }
    }

    /**
     * 设置验证码按钮
     *
     * @param enable true为正常点击
     */
    private void setCodeButton(boolean enable, String text) {
        getCodeButton.setText(text);
        // Clickability, background and text color switch together: enabled gives the normal
        // background with white text, disabled gives the pressed background with black text.
        getCodeButton.setClickable(enable);
        getCodeButton.setBackgroundResource(enable ? R.drawable.yunyan_btn_corner : R.drawable.yunyan_btn_corner_press);
        getCodeButton.setTextColor(enable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));
    }

    /**
     * Non-static inner class, so its callbacks can update the activity's get-code button directly.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button with the re-get label only when the full time runs out; cancel
            // does not call this.
            setCodeButton(true, getString(R.string.t_re_get));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 59,400 ms left shows "59s".
            setCodeButton(false, (millisUntilFinished / 1000L) + "s");
        }
    }


    /**
     * 二维码生成
     */
    private void showQrCode(String qrUrl) {
        // While the isNeedShowQrCode setting (default true) is on, draws a 250-pixel QR code. Only
        // an empty string is skipped, and an encoding error is printed with the image left
        // unchanged. With the setting off, the default scan image is shown.
        boolean isNeedShowQrCode = (Boolean) SharedPrefsUtil.getValue(context, "isNeedShowQrCode", Boolean.valueOf(true));
        if (isNeedShowQrCode) {
            if (!"".equals(qrUrl)) {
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
    public void showPhone(String phone) {
        // Moves on to choosing a cell with the verified phone, and finishes so that back does not
        // return here.
        Intent intent = new Intent(this, TemporaryChoiceBoxActivity.class);
        intent.putExtra("UserPhone", phone);
        startActivity(intent);
        finish();
    }

    @Override
    public void showHint(String url) {
        showQrCode(url);
    }

    @Override
    public CodeInputPresenter<CodeInputView> createPresenter() {
        return new VerificationPresenter(context);
    }

    //初始化视图
    private void initViews() {

        keyboardController = new KeyboardPopupController(this);
        keyboardController.setKeyboardMode(2);

        clickListener = new KeyboardClickListener(this, keyboardController);
        focusListener = new KeyboardFocusListener(this, keyboardController);

        // 60 seconds in 1-second ticks; started by clearInput, not by the button click itself.
        countDownTimer = new CodeCountDownTimer(60000L, 1000L);

        findViewById(R.id.backBtn).setOnClickListener(this);

        qrView = (ImageView) findViewById(R.id.img_qr_code);
        siteNameView = (TextView) findViewById(R.id.tv_site_name);
        siteIdView = (TextView) findViewById(R.id.tv_site_id);
        siteNameView.setText(SystemSettingFacade.getSetting(context, getString(R.string.station_name)));
        siteIdView.setText(BaseApplication.getInstance().getDeviceSn());

        getCodeButton = (Button) findViewById(R.id.btn_get_vcode);
        getCodeButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        vcodeEdit = (EditText) findViewById(R.id.edit_vcode);

        //注册软键盘
        phoneEdit.setOnClickListener(clickListener);
        vcodeEdit.setOnClickListener(clickListener);

        phoneEdit.setOnFocusChangeListener(focusListener);
        vcodeEdit.setOnFocusChangeListener(focusListener);

        //监听
        //手机
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters moves focus to the code field; the number is not validated
                // here.
                if (s.length() == 11) {
                    if (vcodeEdit != null) {
                        vcodeEdit.requestFocus();
                    }
                }
            }
        });

        vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits only when the code has exactly 6 characters and the phone exactly 11.
                // The phone is trimmed, while the code is sent as typed. The keyboard is dismissed
                // before the presenter is called.
                if (s.length() == 6) {
                    if (phoneEdit.getText().length() == 11) {
                        if (keyboardController != null) {
                            keyboardController.dismiss();
                        }
                        getPresenter().submitCode(phoneEdit.getText().toString().trim(), s.toString());
                    }
                }
            }
        });
    }

    @Override
    public void clearInput() {
        // Starting the timer disables the get-code button for the next 60 seconds.
        countDownTimer.start();
    }

    @Override
    public void showCountdown() {
        if (countDownTimer != null) {
            // Cancelling stops the ticks without calling onFinish, so the button keeps the label
            // and state set by the last tick.
            countDownTimer.cancel();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int onClockTimeout() {
        // Returns 0 and does nothing else.
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Read once for the get-code branch; the back branch ignores it.
        String phoneTrim = phoneEdit.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_get_vcode:
                // Checks run in order: blank or under 11 characters first, then
                // StringUtils.isPhoneNumber; only a number that passes both reaches requestCode.
                if ("".equals(phoneTrim) || phoneTrim.length() < 11) {
                    showMessage(0, getString(R.string.p_please_correct_phone));
                } else {
                    if (StringUtils.isPhoneNumber(phoneTrim)) {
                        getPresenter().requestCode(phoneEdit.getText().toString().trim());
                    } else {
                        showMessage(0, getString(R.string.t_please_legitimate_phone));
                    }
                }
                break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temporary_storage);
        EventBus.getDefault().register(this);
        initViews();
        // Called once the views, listeners and timer have been built.
        getPresenter().onCodeSent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter hook that pairs with the onCodeSent call in onCreate.
        getPresenter().onCodeError();
        EventBus.getDefault().unregister(this);
        clickListener = null;
        focusListener = null;
        if (keyboardController != null) {
            keyboardController.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshServicePhone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttMessageEvent event) {
        // Only code 1012 with non-empty data is handled. The data is logged and used as the phone,
        // which skips code entry.
        if (event.getCode() != 1012) return;
        if (!"".equals(event.getData())) {
            LogFacade.insertOperateLog(context, "暂存日志", "用户扫码暂存", "用户:" + event.getData());
            showPhone(event.getData());
        }
    }
}
