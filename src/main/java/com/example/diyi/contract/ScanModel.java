/*
 * Model contract that requests a register QR code through SmsCallback, delivering a String or
 * failure message, and resets a countdown.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseContract;

public interface ScanModel extends BaseContract {
    void requestRegisterQrCode(SmsCallback<String> smsCallback);
    void resetCountdown();

    interface SmsCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }
}
