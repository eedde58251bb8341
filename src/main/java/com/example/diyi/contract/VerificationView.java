/*
 * View contract that clears or resets verification and shows a CheckVerificationCodeEntity
 * together with a box code string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.CheckVerificationCodeEntity;

public interface VerificationView extends BaseView {
    void clearVerification();

    void showVerification(String boxCode, CheckVerificationCodeEntity checkVerificationCodeEntity);

    void resetVerification();
}
