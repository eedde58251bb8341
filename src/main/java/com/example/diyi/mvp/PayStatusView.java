package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 支付状态界面视图
 */
public interface PayStatusView<V extends BaseView> extends Presenter<V> {
    void showPayStatus(CheckOrderPayStatusEntity data);//显示支付状态

    void showPayResult(String code, String message);//显示支付结果

    void showPayDetail(String code, String message, String data);//显示支付详情

    void refresh();//刷新支付状态

    void onCellEvent(b.a.a.c.e event);

    void showError(String error);

    /**
     * stopPolling and startPolling are separate calls, so callers pair them to avoid leaving
     * polling running.
     */
    void stopPolling();//停止支付状态轮询

    void startPolling();//开始支付状态轮询
}
