/*
 * View contract exposing a verify code string, a running flag, and calls to start and reset a
 * countdown.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface CameraView2 extends BaseView {


    String getVerifyCode();


    void startCountdown();

    boolean isRunning();


    void resetTimer();

}
