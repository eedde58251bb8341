package com.example.diyi.login.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.example.diyi.contract.cabinet.PasswordView;
import com.example.diyi.contract.cabinet.QrCodePresenter;
import com.example.diyi.contract.cabinet.QrCodeView;
import com.example.diyi.login.verification.AdvertisementModel;
import com.example.diyi.presenter.base2.BasePresenter;

import app.serial.core.event.CellEvent;

/**
 * 暂存取件成功：显示广告图，倒计时并检测格口是否关闭
 */
public class CheckClosePresenter extends BasePresenter<PasswordView, QrCodeView> implements QrCodePresenter<PasswordView> {
    private String checkCloseTag = "TemporaryCheckClose";
    private boolean closeCheckPending = true;   // 等待关闭检查
    private boolean countingDown = true;        // 正在倒计时
    private int secondsLeft = 30;               // 倒计时剩余秒数
    private Handler timerHandler = new Handler();

    // 倒计时任务，每秒执行一次
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (closeCheckPending && secondsLeft <= 28 && hasView()) {
                closeCheckPending = false;
                getModel().showCabinetInfo(getView().getPasswordLength(), getView().getRetryCount(), checkCloseTag);
            }
            if (countingDown && secondsLeft > 0) {
                if (hasView()) {
                    getView().showPasswordError(String.valueOf(secondsLeft));
                }
                timerHandler.postDelayed(this, 1000);
            } else if (countingDown && secondsLeft <= 0) {
                stopScan();
            }
        }
    };

    public CheckClosePresenter(Context context) {
        super(context);
    }

    @Override
    public QrCodeView createModel() {
        return new AdvertisementModel(context);
    }

    @Override
    public void showImage(ImageView imageView) {
        if (hasModel()) {
            getModel().showQrCode(imageView);
        }
    }

    @Override
    public void showDevice(CellEvent event) {
        if (event == null || !checkCloseTag.equals(event.getTag()) || !hasView()) {
            return;
        }
        // 关闭检测："1" 为格口已关闭，关闭页面；否则再次检测
        if (event.getType() == 1) {
            if ("1".equals(event.getResult())) {
                stopScan();
            } else {
                closeCheckPending = true;
            }
        }
    }

    @Override
    public void startScan() {
        if (timerHandler != null) {
            timerHandler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void stopScan() {
        countingDown = false;
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;
        if (hasView()) {
            getView().clearPassword();
        }
    }
}
