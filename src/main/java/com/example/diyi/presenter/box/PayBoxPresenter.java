/*
 * Runs the pay-before-open flow. requestPayQrCode fetches an amount, Alipay and WeChat QR code
 * links and a pay order number for the view, and checkPayStatus asks whether that order has been
 * paid. A countdown driven by a Handler tells the view to start polling once it runs out. On a
 * paid status, openPaidBox looks up the box from the returned cell number and the model posts an
 * open event tagged payEventTag. onBoxOpenResult then reports the opened box, or on failure sends
 * the user back to box choice. refundPayment also returns the view to box choice, whatever the
 * outcome.
 */
package com.example.diyi.presenter.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.operation.PayPresenter;
import com.example.diyi.mvp.BoxOperationView;
import com.example.diyi.mvp.PayStatusView;
import com.example.diyi.mvp.PayView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.net.response.PayQrCodeEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import app.serial.core.event.CellEvent;

public class PayBoxPresenter extends BasePresenter<BoxOperationView, PayView> implements PayStatusView<BoxOperationView> {


    /**
     * Tag for open events posted from openPaidBox. onBoxOpenResult acts only on CellEvents that
     * carry it.
     */
    private String payEventTag = "jijianopen";
    /**
     * Goes down by one on each tick. Starting from 20, polling begins on the 20th tick, about 20
     * seconds after startCountdown.
     */
    private int countdownSeconds = 20;
    private LoadingDialog loadingDialog;
    /**
     * Box being opened after payment. openPaidBox sets it, and onBoxOpenResult reads it for the
     * view and the logs.
     */
    private Box paidBox = null;

    public PayBoxPresenter(Context context) {
        super(context);
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A message with what 1000 is one countdown tick; other messages are ignored.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    onCountdownTick();
                    break;
            }
        }
    };

    private void onCountdownTick() {
        countdownSeconds--;
        // At zero the view starts polling, and stopCountdown clears pending messages and nulls the
        // handler. The null check below then schedules no further tick.
        if (countdownSeconds <= 0) {
            getView().startPolling();
            stopCountdown();
        }
        // While the handler is still set, each tick schedules the next one a second later.
        if (countdownHandler != null)
            countdownHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    @Override
    public void cancelPendingRequests() {
        if (hasModel()) {
            getModel().cancelPayRequests();
        }
    }

    @Override
    public void startCountdown() {
        // Sends the first tick; every later tick is scheduled by onCountdownTick.
        countdownHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    @Override
    public void stopCountdown() {
        if(countdownHandler != null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
    }

    @Override
    public void checkPayStatus(String payOrderNo) {
        if (hasModel()) {
            getModel().checkPayStatus(payOrderNo, new PayView.PayCallback<CheckOrderPayStatusEntity>() {
                @Override
                public void onSuccess(int code, CheckOrderPayStatusEntity entity) {
                    if (hasView()) {
                        // Scanning is switched off on a paid status before the open request is
                        // posted.
                        getView().setScanEnabled(false);
                        openPaidBox(entity);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        // Code 0 schedules another poll. Any other code shows the network-failure
                        // refund message, and no further poll is scheduled from here.
                        if (code == 0) {
                            getView().schedulePolling();
                        } else {
                            getView().showMessage(0,"抱歉,网络故障!已支付的寄件费将在 3 个工作日以内以原支付方式退回");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void openPaidBox(CheckOrderPayStatusEntity entity) {
        // The cell number is parsed as a decimal int, so "8" looks up box 8. parseInt throws on a
        // non-numeric value.
        paidBox = BoxFacade.getBoxByNo(Integer.parseInt(entity.getCellSn()));
        getModel().postDeskBoxEvent(payEventTag, paidBox);
    }

    @Override
    public void refundPayment(String payOrderNo, String reason) {
        // Runs only when both a model and a view are attached. Success and failure both send the
        // view back to box choice.
        if (hasModel() && hasView()) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().refundPayment(payOrderNo, reason, new PayView.PayCallback<BaseEntity>() {
                @Override
                public void onSuccess(int code, BaseEntity entity) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        getView().openBoxChoice();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        getView().openBoxChoice();
                    }
                }
            });
        }
    }

    @Override
    public void onBoxOpenResult(CellEvent boxEvent) {
        if (boxEvent == null || !payEventTag.equals(boxEvent.getTag())) {
            return;
        }
        // Result "0" means the box opened: the view receives it and an operate log is written. Any
        // other result shows the refund message, returns to box choice and writes an alarm log.
        if ("0".equals(boxEvent.getResult())) {
            getView().openBoxOpened(paidBox);
            LogFacade.insertOperateLog(context, "寄件日志", "支付开箱成功", "格口:" + paidBox.getBoxNo());
        } else {
            getView().showMessage(0,"格口打开失败,请返回重选格口,已支付的寄件费将在 3 个工作日内以原支付方式返回");
            getView().openBoxChoice();
            LogFacade.insertAlarmLog(context, "寄件日志", "支付开箱失败", "格口:" + paidBox.getBoxNo());
        }
    }

    @Override
    public void requestPayQrCode(String customerMobile, String shoeCabinetNo, String boxDeskNo) {
        if (hasModel() && hasView()) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().getPayQrCode(customerMobile, shoeCabinetNo, boxDeskNo, new PayView.PayCallback<PayQrCodeEntity>() {
                @Override
                public void onSuccess(int code, PayQrCodeEntity entity) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // The amount becomes text by concatenation before it is shown. The pay
                        // order number is kept by the view for later status checks.
                        getView().showPayNumber("" + entity.getAmount());
                        getView().showAlipayQrCode(entity.getAliQrCodeUrl());
                        getView().showWechatQrCode(entity.getWxQrCodeUrl());
                        getView().setPayOrderNo(entity.getPayOrderNo());
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        getView().showMessage(0,message);
                    }
                }
            });
        }
    }

    @Override
    public PayView createModel() {
        return new PayPresenter(context);
    }
}
