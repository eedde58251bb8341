/*
 * Gives customer screens a visible idle countdown. A handler ticks each second and lowers a
 * countdown that a touch or onStart sets back to 80; once 40 or fewer seconds remain, the timer
 * view shows them. When the countdown drops below zero, the app's selection is cleared and the
 * value onClockTimeout returns decides whether other activities are finished. Each onStart also
 * refreshes the service phone line from system settings. onStop pauses the tick, and onDestroy
 * stops it for good and unregisters from AppManager.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.view.dialog.NoticeDialog;

import java.lang.ref.WeakReference;

public abstract class BaseTimeClockActivity<V extends BaseView, P extends Presenter<V>> extends BaseMvpActivity<V, P> {
    private int countdown = 80;
    private Handler timeoutHandler = null;
    private NoticeDialog dialog;
    private TextView timerText = null;
    /**
     * Cleared in onDestroy before the handler is nulled, so a tick already being handled does not
     * reschedule through the null handler.
     */
    public boolean active = true;

    private void updateServicePhone() {
        String servicePhone = "";
        String service = "";
        servicePhone = SystemSettingFacade.getSetting(context, getString(R.string.service_phone));
        // An empty setting leaves service empty, so the line is cleared rather than showing the
        // label alone.
        if (!TextUtils.isEmpty(servicePhone)) {
            service = getString(R.string.service_telephone) + servicePhone;
        }
        // Layouts without tv_phone_number are skipped.
        TextView textView = (TextView) findViewById(R.id.tv_phone_number);
        if (textView != null) {
            textView.setText(service);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            countdown = 80;
        }
        return super.dispatchTouchEvent(event);
    }


    public void shortenCountdown(int count) {
        // Can only shorten the count: with 60 left, shortenCountdown(10) sets it to 10; with 5
        // left, it stays at 5.
        if(countdown > count) {
            countdown = count;
        }
    }

    @Override
    public void setCountdown(int countdown) {
        // Unlike shortenCountdown, this can also raise the count.
        this.countdown = countdown;
    }

    protected abstract void initView(Bundle savedInstanceState);

    // called once the countdown has run out; 0 returns to the main screen
    protected abstract int onClockTimeout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is on the window before initView sets any content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        timeoutHandler = new ClockTimeoutHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            active = false;
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (dialog != null) {
            dialog.releaseHandler();
            dialog = null;
        }
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateServicePhone();
        // Looked up on the first start, after initView has set the layout; a layout without
        // R.id.timer leaves it null, and the tick then skips it.
        if (timerText == null) {
            timerText = (TextView) findViewById(R.id.timer);
        }
        if (active) {
            if (timeoutHandler != null) {
                countdown = 80;
                // Pending ticks are dropped first so a restart never leaves two tick chains
                // running.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.sendEmptyMessageDelayed(200, 1000L);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(int on, String info) {
        if (dialog == null) {
            dialog = new NoticeDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.showWithTimeout(info, on);
        }
    }

    // ticks once per second; the timer text shows for the last 40 seconds
    public static class ClockTimeoutHandler extends Handler {

        /**
         * Held weakly so a queued tick does not keep a finished activity reachable.
         */
        private WeakReference<BaseTimeClockActivity> activityRef;

        public ClockTimeoutHandler(BaseTimeClockActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final BaseTimeClockActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 200) {
                    activity.countdown--;
                    // Reached on the 81st tick after a reset to 80. No further tick is posted on
                    // this path, whatever onClockTimeout returns.
                    if (activity.countdown < 0) {
                        BaseApplication.getInstance().setSecondaryName("");
                        BaseApplication.getInstance().setSelection("", 3);
                        int result = activity.onClockTimeout();
                        // Any other result leaves the screen open with the tick stopped until the
                        // next onStart.
                        if (result == 0) {
                            AppManager.getInstance().finishOtherActivities(FrontEnd_MainActivity.class);
                        }
                    } else {
                        // Above 40 the timer is hidden. From 40 down it shows "40s", then "39s"
                        // and so on, down to "0s".
                        if (activity.countdown > 40) {
                            if (activity.timerText != null && activity.timerText.getVisibility() == View.VISIBLE) {
                                activity.timerText.setVisibility(View.GONE);
                            }
                        } else {
                            if (activity.timerText != null) {
                                if (activity.timerText.getVisibility() == View.GONE) {
                                    activity.timerText.setVisibility(View.VISIBLE);
                                }
                                activity.timerText.setText(activity.countdown + "s");
                            }
                        }
                        if (activity.active) {
                            activity.timeoutHandler.sendEmptyMessageDelayed(200, 1000L);
                        }
                    }
                }
            }
        }
    }

}
