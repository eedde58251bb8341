package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 支付状态界面视图
 */
public interface PayStatusView<V extends BaseView> extends Presenter<V> {
    void openPaidBox(CheckOrderPayStatusEntity data);//显示支付状态

    void refundPayment(String code, String message);//显示支付结果

    void requestPayQrCode(String code, String message, String data);//显示支付详情

    void cancelPendingRequests();//刷新支付状态

    void onBoxOpenResult(app.serial.core.event.CellEvent event);

    void checkPayStatus(String error);

    /**
     * stopCountdown and startCountdown are separate calls, so callers pair them to avoid leaving
     * polling running.
     */
    void stopCountdown();//停止支付状态轮询

    void startCountdown();//开始支付状态轮询
}
