/*
 * View contract that supplies an end time, timestamp, device code and retry count, and accepts
 * progress, button state, event reports and dialog hiding.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface GateView extends BaseView {
    long getEndTime();

    String getDeviceCode();

    long getTimestamp();

    int getRetryCount();

    /**
     * setProgress takes three ints, with the maximum in the middle position.
     */
    void setProgress(int progressValue, int progressMax, int progressValue1);

    void setButtonState(boolean isStatus);

    void reportEvent(long applyTime, String statusMsg, String phoneNumber, int boxCode);

    void hideDialog();
}
