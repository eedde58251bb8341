package com.example.diyi.contract.cabinet;

import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.example.diyi.net.response.DepositConfirmExpressInEntity;
import com.example.diyi.presenter.base.BaseContract;

/**
 * Contract for confirm/cancel apply network calls for deposit flows.
 */
public interface DepositConfirmView extends BaseContract {

    /**
     * Confirm a deposit apply.
     *
     * @param orderNumber  the order number to confirm
     * @param deviceType   the device type selector
     * @param time         timestamp
     * @param callback     result callback
     */
    void confirmDeposit(String orderNumber, int deviceType, long time,
                        ConfirmCallback<DepositConfirmExpressInEntity> callback);

    /**
     * Cancel a deposit apply.
     *
     * @param orderNumber  the order number to cancel
     * @param time         timestamp
     * @param status       the cancel status code
     * @param callback     result callback
     */
    void cancelDeposit(String orderNumber, long time, int status,
                       ConfirmCallback<DepositCancelApplyExpressInEntity> callback);

    /**
     * Callback for confirm/cancel network call results.
     * @param <T> the response entity type
     */
    interface ConfirmCallback<T> {
        /**
         * Unlike the other callbacks, these carry no result code, so failures can only be told
         * apart by message.
         */
        void onSuccess(T body);
        void onFailure(String message);
    }
}
