/*
 * Shows a full-screen notice with the message from the intent, a service phone line and, when
 * enabled, a link to the forbid-delivery settings. The notice closes itself after a 5-second
 * countdown or when the back button is pressed. onCreate sets up the window, views and content,
 * then posts the first tick 200 ms later through a WeakHandler. Each tick shows the seconds left
 * and posts the next tick 1 s later, and at zero it finishes. The running flag and the removal of
 * pending messages stop the tick chain when the user leaves early or the activity is destroyed.
 */
package com.example.diyi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.activity.pickup.ForbidDeliverySettingActivity;

import java.lang.ref.WeakReference;

public class FrontEnd_NoticeActivity extends Activity {


    private Context context;
    private TextView alertText;
    private TextView timerText;
    private TextView forbidText;

    /**
     * Ticks show 5s down to 1s and finish on the sixth tick, about 5.2 s after creation.
     */
    private int countdown = 5;
    /**
     * Cleared by the back button and by onDestroy. onCountdownTick then stops posting new ticks.
     */
    public boolean running = true;
    private Handler handler = null;

    private void initViews() {
        timerText = (TextView) findViewById(R.id.tv_timer);
        alertText = (TextView) findViewById(R.id.tv_alert);
        forbidText = (TextView) findViewById(R.id.tv_forbid);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stopping the ticks before finish ensures that no queued tick runs against the
                // closing activity.
                running = false;
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
                finish();
            }
        });
    }

    /**
     * Sizes the window to the full display and keeps outside touches from closing it.
     */
    private void setupWindow() {
        setFinishOnTouchOutside(false);// 点击不消失
        // 获取屏幕宽高
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = (height);// 设置Activity高度
        params.width = width;
        getWindow().setAttributes(params);
    }

    private void setPhoneNumber() {
        // The service_phone setting is preferred, and local_phone is used when it is empty; either
        // one gets the service_telephone prefix. If both are empty, the original empty or null
        // value is shown.
        String phone = SystemSettingFacade
                .getSetting(context, context.getString(R.string.service_phone));
        if (TextUtils.isEmpty(phone)) {
            String localPhone = SystemSettingFacade.getSetting(context, context.getString(R.string.local_phone));
            if (localPhone != null && !"".equals(localPhone)) {
                phone = context.getString(R.string.service_telephone) + localPhone;
            }
        } else {
            phone = context.getString(R.string.service_telephone) + phone;
        }
        TextView textView = (TextView) findViewById(R.id.tv_phone_number);
        if (textView != null) {
            textView.setText(phone);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_notice);
        context = this;
        setupWindow();
        initViews();
        initContent();
        // The handler keeps only a weak reference, so a queued message does not keep this activity
        // reachable.
        handler = new WeakHandler(this);
        handler.sendEmptyMessageDelayed(200, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void initContent() {
        setPhoneNumber();
        Intent intent = getIntent();
        String alertMessage = intent.getStringExtra("message");
        alertText.setText(alertMessage);
        final String phone = intent.getStringExtra("phone");
        boolean forbidSwitch = true;
        String forbidOpen = SystemSettingFacade
                .getSetting(context, context.getString(R.string.open_forbid_use_smartbox));
        // The forbid link appears only when the setting is exactly "true" and the phone extra has
        // exactly 11 characters.
        if (!("true".equals(forbidOpen))) {// 禁用开关未开启
            forbidSwitch = false;
        }
        if (forbidSwitch) {
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                forbidText.setVisibility(View.VISIBLE);
            } else {
                forbidText.setVisibility(View.GONE);
            }
        } else {
            forbidText.setVisibility(View.GONE);
        }
        forbidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForbidDeliverySettingActivity.class);
                // Opens the settings for this phone as operator and closes the notice.
                intent.putExtra("operator", phone);
                startActivity(intent);
                FrontEnd_NoticeActivity.this.finish();
            }
        });
    }


    public void onCountdownTick() {
        // Shows the current value, then lowers it, so the display never reads "0s".
        if (countdown <= 0) {
            finish();
        } else {
            timerText.setText(String.valueOf(countdown) + "s");
            countdown--;
            if (running) {
                if (null != handler) {
                    handler.sendEmptyMessageDelayed(200, 1000);
                }
            }
        }
    }

    /**
     * Message 200 is the only one handled, and a message arriving after the activity has been
     * collected is ignored.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<FrontEnd_NoticeActivity> weakReference;

        public WeakHandler(FrontEnd_NoticeActivity target) {
            weakReference = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrontEnd_NoticeActivity activity = weakReference.get();
            switch (msg.what) {
                case 200:
                    if (activity != null) {
                        activity.onCountdownTick();
                    }
                    break;
            }
        }
    }
}
