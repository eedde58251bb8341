package com.example.diyi.contract.cabinet;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;

/**
 * Password-based pickup result view.
 */
public interface OutResultView extends BaseView {
    /**
     * Display the pickup apply result.
     *
     * @param entity the server response
     */
    void showApplyResult(DepositApplyExpressOutByPasswordEntity entity);

    /** Show the pickup QR code. */
    void showHint(String message);

    /** Show / update the countdown label. */
    void showCountdown(long countdown);

    /** Update the box-status label. */
    void showBoxStatus(int autoHandlerStates);

    /** Show / update the box-detail panel. */
    void showBoxDetail(long leaseDays, long pricePerDay, Box entity);

    /** Return the password the user typed. */
    String getCurrentPassword();
}
