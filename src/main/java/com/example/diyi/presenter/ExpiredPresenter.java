/*
 * Runs a 60-second on-screen countdown and forwards box checks, status queries and submissions to
 * the model. initData starts a chain of one-second Handler posts that show the seconds left and
 * call onCountdownExpired when the count reaches zero. onDestroy ends that chain for good, and it
 * is called after a box is saved and after submitBox returns either way. Open-box results come
 * back through bindRecyclerView, matched by the tag that is also passed to checkBox.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;

import com.example.diyi.contract.CheckView;
import com.example.diyi.contract.PickupModel;
import com.example.diyi.contract.PickupPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.model.impl.OverdueRecyclePresenter;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import app.serial.core.event.CellEvent;

public class ExpiredPresenter extends BasePresenter<CheckView, PickupModel> implements PickupPresenter<CheckView> {

    // 开箱事件标识
    private String tag = "ExpiredFailedDialog";
    /**
     * Cleared by onDestroy, after which a tick that is already running stops without posting
     * again.
     */
    private boolean isAlive = true;
    // 倒计时秒数
    private int count = 60;
    /**
     * Handler() binds to the Looper of the thread that constructs the presenter, so every tick
     * runs on that thread.
     */
    public Handler handler2 = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 以秒为单位执行
            count--;
            // Worked example: count starts at 60, the first tick one second after initData shows
            // 59, and the sixtieth tick reaches 0 and calls onCountdownExpired instead of posting
            // again.
            if (isAlive && count > 0) {
                if (hasView()) {
                    // 设置倒计时时间
                    getView().showTimer(String.valueOf(count));
                }
                handler2.postDelayed(this, 1000);
            } else if (isAlive && count <= 0){
                // If the view is gone when the count reaches zero, nothing is shown and the chain
                // ends.
                if (hasView()) {
                    onCountdownExpired();
                }
            }
        }
    };
    private LoadingDialog loadingDialog;

    public ExpiredPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * 取消掉即将执行的任务
     */
    public void onDestroy(){
        isAlive = false;
        if (handler2 != null) {
            // Passing null removes every pending post on this handler, including the queued tick.
            handler2.removeCallbacksAndMessages(null);
        }
        // After this, initData does nothing, so a destroyed presenter cannot restart the
        // countdown.
        handler2 = null;
    }

    @Override
    public void initData() {
        if (handler2 != null) {
            handler2.postDelayed(runnable, 1000);
        }
    }

    public void onCountdownExpired() {
        getView().showEmpty();
    }

    @Override
    public void updateBoxView(Box item, String box, String phone) {
        if (!hasModel()) {
            return;
        }
        getModel().saveBox(item, box, phone);
        // Saving a box ends the countdown.
        onDestroy();
    }

    @Override
    public void showBoxInfoView(Box item) {
        if (!hasModel()) {
            return;
        }
        // The tag passed here is what bindRecyclerView later matches to accept the open result.
        getModel().checkBox(item, tag);
    }

    @Override
    public PickupModel createModel() {
        return new OverdueRecyclePresenter(context);
    }

    @Override
    public void showBoxStatus(final int size, final String box, final String phone) {
        if (!hasModel()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Success only closes the dialog; failure also shows the model's message.
        getModel().queryBoxStatus(size, box, phone, new PickupModel.BoxStatusCallback<String>() {
            @Override
            public void onSuccess(String msg) {

                // 控制加载框
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                getView().showMessage(0, msg);
            }
        });
    }

    @Override
    public void openBox(final long token, Box box, final String phone, final boolean flag) {
        if (!hasModel()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        getModel().submitBox(token, box, phone, flag, new PickupModel.BoxStatusCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                // 控制加载框
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Both outcomes stop the countdown and close the view's dialog.
                onDestroy();
                getView().dismissDialog();
            }

            @Override
            public void onFailure(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                onDestroy();
                getView().dismissDialog();
            }
        });
    }

    @Override
    public void bindRecyclerView(CellEvent event) {
        // Only events that carry this presenter's tag are handled.
        if (event == null || !tag.equals(event.getTag())) {
            return;
        }

        if (!hasView()) {
            return;
        }
        String data = event.getResult();

        // "0" maps to success, "1" to failure and "-3" to no response; any other value, including
        // null, is reported as a data error.
        String result = "0".equals(data) ? "格口打开成功" : "1".equals(data) ? "格口打开失败" : "-3".equals(data) ? "格口无响应" : "格口数据异常";
        getView().showSubtitle(result);
    }
}
