/*
 * Adds a host-driven idle timeout to MVP fragments. The host activity, taken as a PageCallback,
 * holds the count, and a handler asks it each second through resolveCode(0) how much is left. When
 * the answer is below 1, the app's selection is cleared and the fragment tagged with userName is
 * popped. onResume restarts the tick and signals the host with -1, onPause stops it and signals
 * -2, and onStart clears the host's busy flag. Messages show in one reused NoticeDialog.
 */
package com.example.diyi.mac.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.diyi.BaseApplication;
import com.example.diyi.callback.PageCallback;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.view.dialog.NoticeDialog;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

//公共Fragment
public abstract class BaseTimeoutMvpFragment<V extends BaseView,P extends Presenter<V>> extends BaseMvpFragment<V, P> implements Observer {
    /**
     * Stays null if the activity is not a PageCallback. onStart, onResume, onPause and the tick
     * call it without checking, so the host must implement it.
     */
    public PageCallback host;
    private Handler timeoutHandler = null;
    public boolean active = true;
    /**
     * Also the tag popped on timeout, so it must match the tag this fragment was added under.
     */
    public String userName = "";

    public void setUserName(String userName){
        this.userName = userName;
    }

    private NoticeDialog dialog;
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass has attached the presenter, and before onCreateView.
        initView(savedInstanceState);
        timeoutHandler = new FragmentTimeoutHandler(BaseTimeoutMvpFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed here.
            host = (PageCallback)activity;
        } catch (Exception e) {

        }
    }

    // releases the host's busy state
    @Override
    public void onStart() {
        super.onStart();
        host.setBusy(false);
    }


    // restarts the timeout tick and resets the host's counter
    @Override
    public void onResume() {
        super.onResume();
        if (active) {
            if (timeoutHandler != null) {
                // Pending ticks are dropped first so a resume never leaves two tick chains
                // running.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.sendEmptyMessageDelayed(200, 1000L);
            }
        }
        host.resolveCode(-1);
    }

    // stops the timeout tick
    @Override
    public void onPause() {
        super.onPause();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            // -2 is sent only while the handler exists, that is, before onDestroy.
            host.resolveCode(-2);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(int on, String info) {
        if (dialog == null) {
            // Built on the activity stored as context in onCreate.
            dialog = new NoticeDialog(context);
        }
        if (!dialog.isShowing()) {
            dialog.showWithTimeout(info, on);
        }
    }

    /**
     * The count lives in the host, so this call is ignored.
     */
    @Override
    public void setCountdown(int countdown) {
    }

    /**
     * Observer hook with an empty body; notifications change nothing.
     */
    @Override
    public void update(Observable observable, Object o) {

    }

    // ticks once per second until the host reports the time is up, then pops the fragment
    public static class FragmentTimeoutHandler extends Handler {

        private WeakReference<BaseTimeoutMvpFragment> fragmentRef;

        public FragmentTimeoutHandler(BaseTimeoutMvpFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if(fragmentRef == null) {
                return;
            }
            final BaseTimeoutMvpFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.what == 200) {
                    // The host's reply is the remaining count: 1 posts another tick, while 0 ends
                    // the chain and pops the fragment.
                    int count = fragment.host.resolveCode(0);
                    if (count < 1) {
                        BaseApplication.getInstance().setSelection("", 2);
                        BaseApplication.getInstance().setSecondaryName("");
                        // Returns without posting a tick, so nothing is left queued for the popped
                        // fragment.
                        fragment.popFragment(fragment.userName);
                        return;
                    } else {
                        // Cleared in onDestroy before the handler is nulled, so a late tick does
                        // not post through the null handler.
                        if (fragment.active) {
                            fragment.timeoutHandler.sendEmptyMessageDelayed(200, 1000L);
                        }
                    }
                }
            }
        }
    }

}
