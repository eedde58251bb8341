/*
 * Runs the courier login screen, where the account and password come from fields typed on a popup
 * keyboard or from a scanned QR payload and are passed to the LoginPresenter. The view callbacks
 * resetTimer and startCountdown leave the screen for the person centre or the admin main screen.
 * The screen also shows its own QR code, built from the device serial number and the current time
 * in seconds and encrypted with DesCipher. It listens on EventBus for MQTT messages, status
 * messages and scan results. Registration happens in onCreate and is undone in onDestroy, where
 * the keyboard popup is also released.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.example.diyi.activity.Admin_MainActivity;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.api.request.DesCipher;
import com.example.diyi.contract.CameraView2;
import com.example.diyi.contract.WaitPresenter;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.LoginPresenter;
import com.example.diyi.service.mqtt.message.MessageStatus;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.util.manager.SoundPlayer;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTimeClockActivity<CameraView2, WaitPresenter<CameraView2>> implements CameraView2 {

    private EditText accountEditText;
    private EditText passwordEditText;
    private ImageView imageView;
    private TextView tvServicePhone;
    private KeyboardPopupController keyboard;
    public KeyboardClickListener keyBoardClick;
    public KeyboardFocusListener keyBoardFocus;
    private Button login;
    private TextView offlineAlertView;
    private TextView tvAddress;

    /**
     * Only the triple back-press gesture sets this to true; the presenter reads it through
     * isRunning().
     */
    private boolean isRunning = false;

    /**
     * lastClickTime is the time of the first press in the current back-press window, and
     * clickCount counts the presses within that window.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    private void updateHeader(){
        // 如果超过设置值15个字符，自动换行
        String result = SystemSettingFacade.getSetting(context, getString(R.string.station_name));
        int limit = 15;
        if (result.length() > limit) {
            int num = result.length() / 2;
            result = result.substring(0,num) + "\n" + result.substring(num,result.length());
        }
        tvAddress.setText(result);
        // The field named tvServicePhone shows the device serial number, not a phone number.
        tvServicePhone.setText(BaseApplication.getInstance().getDeviceSn());
    }

    public String getAccount() {
        return accountEditText.getText().toString().trim();
    }

    /**
     * Must run before the edit texts get their listeners, because it creates the click and focus
     * listeners that bindViewsAndListeners assigns to them.
     */
    public void initKeyboard() {
        // 初始化键盘
        keyboard = new KeyboardPopupController(this);

        keyBoardClick = new KeyboardClickListener(this, keyboard);
        keyBoardFocus = new KeyboardFocusListener(LoginActivity.this, keyboard);

        // The keyboard's confirm key clicks the login button, so confirming goes through the same
        // path as tapping the button.
        keyboard.setOnConfirmClickListener(()->{
            login.performClick();
        });
    }

    @Override
    public String getVerifyCode() {
        return passwordEditText.getText().toString().trim();
    }

    /**
     * Clears the application's ready flag and stores "0" under OPEN_BOX_NUM before opening the
     * person centre, then finishes so that back does not return to this login screen.
     */
    @Override
    public void resetTimer() {
        BaseApplication.getInstance().setReady(false);
        SharedPrefsUtil.putString(LoginActivity.this, "OPEN_BOX_NUM", "0");
        Intent intent = new Intent(this, FrontEnd_PersonCenterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Clears the secondary name and sets the selection to an empty value with index 6, then passes
     * FrontEnd_MainActivity to AppManager.finishOtherActivities.
     */
    public void goBack(View view) {
        BaseApplication.getInstance().setSecondaryName("");
        BaseApplication.getInstance().setSelection("", 6);
        AppManager.getInstance().finishOtherActivities(FrontEnd_MainActivity.class);
    }

    /**
     * The branches go by which fields are empty. With the account empty and a password present, it
     * calls showLoadingIndicator. With only the password empty, or with both empty, it shows the
     * matching message. With both filled, it checks an active timeout, then admin mode, then an
     * existing login, and shows the first message that applies. Only when none of these applies
     * are the credentials submitted with flag 0.
     */
    public void login(View view) {
        String password = getVerifyCode();
        if ("".equals(getAccount()) && !"".equals(password)) {
            getPresenter().showLoadingIndicator();
        } else if (!"".equals(getAccount())
                && "".equals(password)) {
            showMessage(0, getString(R.string.l_pw_not));
        } else if ("".equals(getAccount())
                && "".equals(password)) {
            showMessage(0, getString(R.string.l_pw_not_user));
        } else {
            if (BaseApplication.getInstance().isTimeoutActive()) {
                showMessage(0, getString(R.string.l_other_login_parcel_delivery));
            } else if (BaseApplication.getInstance().isAdminMode()) {
                showMessage(0, getString(R.string.l_other_login_batch_cabinet));
            } else if (BaseApplication.getInstance().isLoggedIn()) {
                showMessage(0, getString(R.string.l_other_sign_in));
            } else {
                getPresenter().showCountdownText(getAccount(), getVerifyCode(), 0);
            }
        }
    }

    /**
     * Three presses within 3000 ms of the first press start a login with empty credentials. For
     * example, presses at 0 s, 1 s and 2 s trigger it and reset the count. If the third press
     * comes at 3.5 s instead, the count drops to 0 and the next press opens a new window. super is
     * never called, so back never closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (clickCount == 0) {
            lastClickTime = System.currentTimeMillis();
        }
        clickCount++;
        if (System.currentTimeMillis() - lastClickTime < 3000) {
            if (clickCount >= 3) {
                clickCount = 0;
                isRunning = true;
                getPresenter().showCountdownText("", "", 0);
            }
        } else {
            clickCount = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_step_1_login);
        bindViewsAndListeners();
        getPresenter().setButtonEnabled(true);

        // The plain content is "serial,seconds,4,". For example, serial X at 1700000000 s gives
        // "X,1700000000,4,", which showQrCode encrypts before drawing.
        String qrCodeString = BaseApplication.getInstance().getDeviceSn() + "," + System.currentTimeMillis() / 1000 + ",4,";
        showQrCode(qrCodeString);

        // Registers context, and onDestroy unregisters the same object; without that the
        // subscriber methods would still receive events after the screen is gone.
        EventBus.getDefault().register(context);
        if(!AppUtil.isNetworkAvailable(context)){
            offlineAlertView.setVisibility(View.VISIBLE);
        }
        updateHeader();
        BaseApplication.getInstance().reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyBoardClick = null;
        keyBoardFocus = null;
        if (keyboard != null) {
            keyboard.release();
        }
        // Hides the presenter's indicator and sets the button state to false, which undoes the
        // setButtonEnabled(true) call made in onCreate.
        getPresenter().hideLoadingIndicator();
        getPresenter().setButtonEnabled(false);
        EventBus.getDefault().unregister(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttMessageEvent event) {
        // Ignores null events, any code other than 1005, and empty data.
        if (event == null || event.getCode() != 1005 || "".equals(event.getData())) {
            return;
        }
        // The data is split on commas: the first part goes to login as given and the second part
        // is parsed as an integer. For example, "abc,3" calls login("abc", 3), and then resetTimer
        // leaves the screen.
        String[] values = event.getData().split(",");
        BaseApplication.getInstance().login(values[0], Integer.parseInt(values[1]));
        resetTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any sound that is playing so that it does not continue while the screen is in the
        // background.
        SoundPlayer.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time this screen returns to the foreground, any open CreateOrderOneStepActivity is
        // finished.
        AppManager.getInstance().finishActivity(CreateOrderOneStepActivity.class);
    }

    @Override
    public void startCountdown() {
        // Opens the admin main screen and finishes this one.
        Intent intent = new Intent(this, Admin_MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void showQrCode(String qrCode) {
        // Empty content leaves the image unchanged; the encrypted text is drawn at 260 pixels, and
        // an encoding failure is only logged.
        if (!TextUtils.isEmpty(qrCode)) {
            try {
                Bitmap bitmap = QrCodeUtil.createQrCode(DesCipher.encryptString("1234567890", qrCode), 260);
                imageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    public void bindViewsAndListeners() {
        initKeyboard();
        offlineAlertView = (TextView) findViewById(R.id.tv_offline_alert);
        tvAddress = findViewById(R.id.tv_address);
        tvServicePhone = findViewById(R.id.tv_serial_number);
        accountEditText = findViewById(R.id.accountEditText);
        // Focus starts on the account field, so keyboard input goes there first.
        accountEditText.requestFocus();
        passwordEditText = findViewById(R.id.passwordEditText);

        accountEditText.setOnClickListener(keyBoardClick);
        passwordEditText.setOnClickListener(keyBoardClick);

        accountEditText.setOnFocusChangeListener(keyBoardFocus);
        passwordEditText.setOnFocusChangeListener(keyBoardFocus);

        imageView = findViewById(R.id.img_show);
        login = (Button) findViewById(R.id.confirm);
        findViewById(R.id.tv_forget_pwd).setOnClickListener((view)->{
            // Closes the keyboard popup before the next screen opens so that it does not stay
            // visible over that screen.
            keyboard.dismiss();
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.tv_register_process).setOnClickListener((view)->{
            Intent intent = new Intent(this, RegisterProcessActivity.class);
            startActivity(intent);
        });

        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Focus moves to the password field when the account reaches exactly 11
                // characters; other lengths keep the focus where it is.
                if(editable.length() == 11) {
                    if(passwordEditText!=null) {
                        passwordEditText.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageStatus event) {
        // Only status 5000 is handled; it passes the event's message and detail with flag 1
        // instead of the 0 used for typed logins.
        if (event != null && event.getStatus() == 5000) {
            getPresenter().showCountdownText(event.message, event.detail, 1);
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }


    /**
     * 扫码登录：内容格式为 dy$密文$dy，解密后为JSON
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPair event) {
        // Only code 1000 with a non-empty message is treated as a scan result.
        if (event != null && event.getCode() == 1000 && !"".equals(event.getMessage())) {
            String s = event.getMessage();
            if (!"".equals(s) && s.startsWith("dy$") && s.endsWith("$dy")) {
                // Removes the three-character markers at each end, so "dy$ABC$dy" yields "ABC" for
                // Base64 decryption.
                String substring = s.substring(3, s.length() - 3);
                String temp = DesCipher.decryptBase64("1234567890", substring);
                // Only decrypted text that starts with "{" and ends with "}" is parsed as JSON;
                // anything else is ignored without a message.
                if (temp.startsWith("{") && temp.endsWith("}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(temp);
                        String code = jsonObject.optString("code");

                        // Only payloads with code "101" are handled; other codes are dropped.
                        if ("101".equals(code)) {
//                          验证时间是否有效
                            long time = jsonObject.optLong("time");
                            // The payload time is in seconds and may differ from now by at most
                            // 300 in either direction. For example, with now at 1000 and a time of
                            // 650, the difference is 350 and the code counts as expired.
                            if (Math.abs(System.currentTimeMillis() / 1000 - time) > 300) {
                                showMessage(0, "二维码已过期，请重新获取");
                            }
//                          验证登录信息是否缺失
                            else {
                                JSONObject mSubject = jsonObject.optJSONObject("data");
                                String mId = mSubject.optString("id");
                                String mPw = mSubject.optString("pwd");
                                // Only when both id and pwd are present does it fill both fields,
                                // move the caret to the end of the password, submit with flag 0
                                // and close the keyboard.
                                if (!"".equals(mId) && !"".equals(mPw)) {
                                    accountEditText.setText(mId);
                                    passwordEditText.setText(mPw);
                                    passwordEditText.setSelection(passwordEditText.getText().length());
                                    getPresenter().showCountdownText(mId, mPw, 0);
                                    keyboard.dismiss();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
