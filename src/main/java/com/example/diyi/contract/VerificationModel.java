/*
 * Model contract that sends and checks verification codes, both answering through
 * VerificationCallback with an int ret next to the entity or message, and has a void clearCode
 * call.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.presenter.base.BaseContract;

public interface VerificationModel extends BaseContract {
    void sendVerificationCode(String status, VerificationCallback<SendVerificationCodeEntity> verificationCallback);

    /**
     * The check takes the mobile number and a second string, and yields a
     * CheckVerificationCodeEntity.
     */
    void checkVerificationCode(String mobileNumber, String notice, VerificationCallback<CheckVerificationCodeEntity> verificationCallback);

    void clearCode();

    interface VerificationCallback<T> {
        void onResult(int ret, T result);
        void onError(int ret, String msg);
    }
}
