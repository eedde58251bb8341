/*
 * Gives admin screens an idle timeout. A handler ticks once a second, and each tick lowers a
 * shared countdown that a touch sets back to 80. When the countdown drops below zero, the app's
 * selection is cleared, the subclass's onAdminTimeout hook runs and AppManager is asked to finish
 * other activities. onStart restarts the tick, onStop pauses it and onDestroy tears it down, so
 * the countdown runs only while the activity is visible. Messages show in one reused NoticeDialog.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.example.diyi.BaseApplication;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.view.dialog.NoticeDialog;

import java.lang.ref.WeakReference;

public abstract class BaseAdminActivity<V extends BaseView, P extends Presenter<V>> extends BaseMvpActivity<V, P> {

    /**
     * Remaining idle ticks of one second each; set back to 80 by a touch, by onStart or by
     * setCountdown.
     */
    private int countdown = 80;
    /**
     * Cleared in onDestroy before the handler is nulled, so a tick already being handled does not
     * reschedule through the null handler.
     */
    public boolean active = true;
    private Handler timeoutHandler = null;
    private NoticeDialog dialog;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a finger going down counts as activity; the moves and the lift of the same
            // gesture do not reset it again.
            countdown = 80;
        }
        return super.dispatchTouchEvent(event);
    }
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    // called once the countdown has run out
    protected abstract int onAdminTimeout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is on the window before initView sets any content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        // Registered with AppManager, which the timeout path uses to finish activities; onDestroy
        // removes it again.
        AppManager.getInstance().addActivity(this);
        timeoutHandler = new AdminTimeoutHandler(this);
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
        if (active) {
            if (timeoutHandler != null) {
                countdown = 80;
                // Pending ticks are dropped first so a restart never leaves two tick chains
                // running, which would count down twice as fast.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.sendEmptyMessageDelayed(200, 1000L);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timeoutHandler != null) {
            // Stopping the chain freezes the countdown; the next onStart sets it back to 80 rather
            // than resuming.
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
        // A message that arrives while the dialog is up is dropped, not queued.
        if (!dialog.isShowing()) {
            dialog.showWithTimeout(info, on);
        }
    }

    // ticks once per second and counts the idle time down
    public static class AdminTimeoutHandler extends Handler {

        /**
         * Held weakly so a queued tick does not keep a finished activity reachable; a cleared
         * reference turns the tick into a no-op.
         */
        private WeakReference<BaseAdminActivity> activityRef;

        public AdminTimeoutHandler(BaseAdminActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final BaseAdminActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 200) {
                    activity.countdown--;
                    // From 80 the ticks leave 79 down to 0, and the 81st tick makes it -1, so the
                    // timeout fires about 81 seconds after the last reset. No new tick is posted
                    // on this path, and the chain stays stopped until onStart.
                    if (activity.countdown < 0) {
                        BaseApplication.getInstance().setSecondaryName("");
                        BaseApplication.getInstance().setSelection("", 3);
                        // Its return value is not read here.
                        activity.onAdminTimeout();
                        AppManager.getInstance().finishOtherActivities(FrontEnd_MainActivity.class);
                    } else {
                        if (activity.active) {
                            activity.timeoutHandler.sendEmptyMessageDelayed(200, 1000L);
                        }
                    }
                }
            }
        }
    }
}
