/*
 * BaseView contract that a presenter drives to open or choose boxes, show Alipay and WeChat QR
 * codes and pay numbers, toggle scanning and control polling.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;

/**
 * 包裹操作页面视图，用于展示包裹存取操作界面
 */
public interface BoxOperationView extends BaseView {
    void openBoxOpened(Box box);//显示包裹

    void startPolling();//套取包裹

    void stopPolling();//隐藏包裹

    void showAlipayQrCode(String detail);//显示包裹详情

    void showWechatQrCode(String code);//显示包裹二维码

    void setScanEnabled(boolean enabled);//设置操作按钮是否可用

    void showPayNumber(String str);//显示提示信息

    void openBoxChoice();//重置包裹信息

    void setPayOrderNo(String message);//显示操作状态提示

    void schedulePolling();//显示包裹选择对话框
}
