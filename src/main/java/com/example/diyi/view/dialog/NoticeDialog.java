/*
 * Shows a notice dialog in three modes that share one countdown handler. showWithTimeout counts
 * down from 10, 2 or 5 seconds. showWithCallback counts from a caller-given value and arms a
 * ConfirmCallback. showOpening shows a fixed message with no timer and a hidden back button. The
 * back button, the error button and the countdown all end in dismiss, which clears pending ticks
 * and runs the callback only when the latest mode was showWithCallback. The phone line is filled
 * once, at construction, from stored settings.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;

public class NoticeDialog extends Dialog {

    private Context context;
    private TextView timerText, alertText;
    private Button errorButton, backButton;
    private ConfirmCallback callback;
    /**
     * Only showWithCallback sets this true; the other modes clear it so that a callback stored
     * earlier does not fire on their dismissal.
     */
    private boolean callbackEnabled;
    private int countdown = 10;
    private ServiceListener serviceListener;

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface ServiceListener {
        void onService();
    }

    public NoticeDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initViews();
    }

    @Override
    public void dismiss() {
        timerHandler.removeMessages(0);
        if (callbackEnabled && callback != null)
            callback.onConfirm();
        super.dismiss();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_notice, null);
        setContentView(contentView);
        timerText = (TextView) contentView.findViewById(R.id.tv_timer);
        alertText = (TextView) contentView.findViewById(R.id.tv_alert);
        errorButton = (Button) contentView.findViewById(R.id.btn_error);
        backButton = (Button) contentView.findViewById(R.id.btn_back);
        LinearLayout serviceLayout = (LinearLayout) contentView.findViewById(R.id.ll_customer);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // Must follow setContentView because the phone view is looked up through the dialog; the
        // setting is read only here, so later changes are not shown.
        showServicePhone();
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (serviceListener != null)
                    serviceListener.onService();
                dismiss();
            }
        });
    }

    private void showServicePhone() {
        // Prefers the service phone setting and falls back to the local phone setting when it is
        // empty, adding the label prefix in either case. If both are empty, the unprefixed
        // service-phone value is written.
        String phone = SystemSettingFacade.getSetting(context, context.getString(R.string.service_phone));
        if (TextUtils.isEmpty(phone)) {
            String localPhone = SystemSettingFacade.getSetting(context, context.getString(R.string.local_phone));
            if (localPhone != null && !"".equals(localPhone)) {
                phone = "客服电话： " + localPhone;
            }
        } else {
            phone = "客服电话： " + phone;
        }
        TextView phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        // The text is skipped when the layout has no such view.
        if (phoneNumberText != null) {
            phoneNumberText.setText(phone);
        }
    }

    public void showWithTimeout(String alert, int timeLevel) {
        super.show();
        // An empty alert keeps the previous message text.
        if (!"".equals(alert))
            alertText.setText(alert);
        // timeLevel 0, 1 and 2 map to 10, 2 and 5 seconds. Any other value keeps countdown as the
        // previous run left it, and a value of 0 or less dismisses at the first tick.
        switch (timeLevel) {
            case 0:
                countdown = 10;
                break;
            case 1:
                countdown = 2;
                break;
            case 2:
                countdown = 5;
                break;
        }
        timerText.setVisibility(View.VISIBLE);
        timerText.setText(countdown + "s");
        callbackEnabled = false;
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void showOpening() {
        // No tick is posted, so this mode stays open until dismiss is called by the caller or by
        // the error button.
        super.show();
        callbackEnabled = false;
        alertText.setText("格口正在打开……");
        backButton.setVisibility(View.INVISIBLE);
        timerText.setVisibility(View.INVISIBLE);
    }

    public void showWithCallback(String alert, int time, ConfirmCallback callback) {
        super.show();
        if (!"".equals(alert))
            alertText.setText(alert);
        countdown = time;
        timerText.setVisibility(View.VISIBLE);
        timerText.setText(time + "s");
        // Restores the back button that showOpening hides.
        backButton.setVisibility(View.VISIBLE);

        this.callback = callback;
        callbackEnabled = true;
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Clears every pending message and drops the handler. dismiss dereferences timerHandler, so
     * this call belongs after the dialog's last dismissal.
     */
    public void releaseHandler() {
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
    }

    /**
     * Trace for level 1: 2s is shown at once, 1s after one second, and the second tick dismisses.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //更新界面的运行时间；
                    --countdown;
                    if (countdown <= 0) {
                        dismiss();
                    } else {
                        timerText.setText(countdown + "s");
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };


}
