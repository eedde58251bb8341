package com.example.diyi.contract.cabinet;

import com.example.diyi.net.response.DepositApplyPaidEntity;
import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.example.diyi.presenter.base.BaseContract;

/**
 * Contract for query-request network calls for the cancel-apply flow.
 */
public interface CancelQueryView extends BaseContract {

    /**
     * Query cancel-apply status by orderNumber and timestamp.
     *
     * @param orderNumber  the order number to query
     * @param timestamp    the timestamp
     * @param callback     result callback
     */
    void queryCancelApply(String orderNumber, long timestamp,
                          QueryCallback<DepositCancelApplyExpressInEntity> callback);

    /**
     * Query paid status by orderNumber and timestamp.
     *
     * @param orderNumber  the order number to query
     * @param timestamp    the timestamp
     * @param callback     result callback
     */
    void queryPaidApply(String orderNumber, long timestamp,
                        QueryCallback<DepositApplyPaidEntity> callback);

    /**
     * Callback for query network call results.
     * @param <T> the response entity type
     */
    interface QueryCallback<T> {
        /**
         * Both paths carry the server result code, so a caller can tell a non-success code from a
         * transport failure.
         */
        void onSuccess(int code, T body);
        void onFailure(int code, String message);
    }
}
