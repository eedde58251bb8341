package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;

/**
 * 倒计时界面视图
 */
public interface CountdownView extends BaseView {
    void startCountdown();//启动倒计时

    void showCountdownMessage(String message);//显示倒计时提示

    /**
     * getRemaining and getCountdown are separate reads; neither is derived from the other here.
     */
    int getRemaining();

    void showCountdownText(String text);

    int getCountdown();

}
