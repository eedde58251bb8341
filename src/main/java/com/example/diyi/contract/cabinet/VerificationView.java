/*
 * Contract for the courier verification flow: sending a code to a mobile number, checking that
 * mobile against an entered password, and loading the deposit page URL. Each call reports its
 * result through a VerificationCallback.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.DepositPageUrlEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.presenter.base.BaseContract;

public interface VerificationView extends BaseContract {
    void sendVerificationCode(String deliveryMobile, VerificationCallback<SendVerificationCodeEntity> callback);
    void checkVerificationCode(String deliveryMobile, String password, VerificationCallback<CheckVerificationCodeEntity> callback);
    void loadPageUrl(VerificationCallback<DepositPageUrlEntity> callback);

    /**
     * Both outcomes carry an int code, so a failure can be told apart by code as well as by
     * message.
     */
    interface VerificationCallback<T> {
        void onSuccess(int code, T body);
        void onFailure(int code, String message);
    }
}
