/*
 * Runs a 60-second countdown shown through the view's showError, and forwards cell operations to
 * an ExpressOutRepository model. startPolling schedules the countdown task; each tick shows the
 * remaining seconds, and at zero hideProgress is called. stopCountdown ends it for good and runs
 * after saveBoxOrder in updateBox and after either result of submitPickup in openBoxByCode.
 * onBoxEvent turns cell events that carry the tag showBoxDetail passes to checkBoxState into a
 * warning text. setCellFault and submitPickup show the LoadingDialog until their callback
 * dismisses it.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;

import com.example.diyi.contract.BoxPresenter;
import com.example.diyi.contract.ScanView;
import com.example.diyi.contract.SendCodeModel;
import com.example.diyi.domain.Box;
import com.example.diyi.model.impl.ExpressOutRepository;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import app.serial.core.event.CellEvent;

public class TakeBackFailedPresenter extends BasePresenter<ScanView, SendCodeModel> implements BoxPresenter<ScanView> {

    /**
     * Passed to checkBoxState and compared in onBoxEvent, so only events with this tag are turned
     * into warnings.
     */
    private String dialogTag = "TakeBackFailedDialog";
    private LoadingDialog loadingDialog;

    // 本地倒计时
    private boolean counting = true;
    /**
     * Counts down from 60; the first tick shows 59 one second after startPolling.
     */
    private int secondsLeft = 60;
    /**
     * Public, and set to null by stopCountdown.
     */
    public  Handler timerHandler = new Handler();

    public TakeBackFailedPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
    }

    // 停止倒计时
    public void stopCountdown() {
        counting = false;
        if (timerHandler != null) {
            // 移除所有待执行的消息，Runnable 也会被移除
            timerHandler.removeCallbacksAndMessages(null);
        }
        // With the handler null, startPolling becomes a no-op, so a stopped countdown cannot be
        // restarted on this instance.
        timerHandler = null;
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The last value shown is 1. The tick that reaches 0 shows nothing and calls
            // onCountdownFinished instead.
            secondsLeft--;
            if (counting && secondsLeft > 0) {
                if (hasView()) {
                    getView().showError(String.valueOf(secondsLeft)); // 通过接口回调更新数字
                }
                // The task reschedules itself only while counting and above zero.
                timerHandler.postDelayed(this, 1000);
            } else if (counting && secondsLeft <= 0) {
                // 倒计时结束
                if (hasView()) {
                    // At zero without a view nothing runs, and the task simply stops.
                    onCountdownFinished();
                }
            }
        }
    };

    @Override
    public void startPolling() {
        if (timerHandler != null) {
            // 延迟1秒執行，1秒1次
            timerHandler.postDelayed(countdownTask, 1000);
        }
    }

    public void onCountdownFinished() {
        // Expiry only hides the view's progress. It does not call stopCountdown, but the task no
        // longer reschedules itself.
        getView().hideProgress();
    }

    @Override
    public void updateBox(Box box, String name, String phone) {
        if (!hasModel()) return;
        // saveBoxOrder takes no callback, so the countdown stops right after the call returns.
        getModel().saveBoxOrder(box, name, phone);
        stopCountdown();
    }

    @Override
    public void showBoxDetail(Box box) {
        if (!hasModel()) return;
        // Sends nothing while no model exists.
        getModel().checkBoxState(box, dialogTag);
    }

    @Override
    public SendCodeModel createModel() {
        return new ExpressOutRepository(context);
    }

    @Override
    public void showBoxTip(final int bId, final String serial, final String code, final int expBocState) {
        if (!hasModel()) return;
        // Shown before the request. Both callbacks dismiss it, and only a failure shows a message
        // to the view.
        if (null != loadingDialog) {
            loadingDialog.show();
        }
        getModel().setCellFault(bId, serial, code, expBocState, new SendCodeModel.BoxCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!hasView()) return;
                getView().showMessage(0, msg);
            }
        });
    }

    @Override
    public void openBoxByCode(final long boxId, final Box box, final String serial, final int expBocState, final boolean isQrCode) {
        if (!hasModel()) return;
        if (null != loadingDialog) {
            loadingDialog.show();
        }
        // Runs only while a model exists, and the loading dialog is shown first.
        getModel().submitPickup(boxId, box, serial, expBocState, isQrCode, new SendCodeModel.BoxCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Success and failure both stop the timer; success calls finishWithSuccess and failure
                // shows the message from submitPickup.
                stopCountdown(); // 停止本地倒计时
                getView().finishWithSuccess();
            }

            @Override
            public void onFailure(String msg) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                stopCountdown(); // 停止本地倒计时
                getView().showMessage(0, msg);
            }
        });
    }

    // 格口打开结果回调
    @Override
    public void onBoxEvent(CellEvent cellEvent) {
        if (cellEvent == null) return;
        // 判断是否是属于本table当前操作的回调事件
        if (!dialogTag.equals(cellEvent.getTag())) return;
        if (!hasView()) return;
        String data = cellEvent.getResult();
        // "0" maps to the opened text, "1" to the open-failed text, and "-3" to the no-response
        // text. Any other value, including null, gets the data-error text.
        String msg = "0".equals(data) ? "格口打开成功" : "1".equals(data) ? "格口打开失败" : "-3".equals(data) ? "格口无响应" : "格口数据异常";
        getView().showWarning(msg);
    }
}
