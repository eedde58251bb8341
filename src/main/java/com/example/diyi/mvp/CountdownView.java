package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;

/**
 * 倒计时界面视图
 */
public interface CountdownView extends BaseView {
    void onNext();//启动倒计时

    void showDeskNo(String message);//显示倒计时提示

    /**
     * getDeskNo and getAddressBoxNo are separate reads; neither is derived from the other here.
     */
    int getDeskNo();

    void showBoxNo(String text);

    int getAddressBoxNo();

}
