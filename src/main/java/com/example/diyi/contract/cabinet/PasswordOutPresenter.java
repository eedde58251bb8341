package com.example.diyi.contract.cabinet;

import com.example.diyi.domain.Box;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositPageUrlEntity;
import com.example.diyi.presenter.base.BaseContract;

/**
 * Contract for password-based out presenter.
 */
public interface PasswordOutPresenter extends BaseContract {

    /**
     * Find a box by deptId.
     * @param deptId the department ID
     * @return the Box matching the deptId
     */
    Box findBox(int deptId);

    /**
     * Bind a box to a password.
     * @param box the box to bind
     * @param password the password
     */
    void bindBox(Box box, String password);

    /**
     * Apply for pickup via the server.
     * @param password the user's password
     * @param callback result callback
     */
    void applyOutByPassword(String password, PasswordCallback<DepositApplyExpressOutByPasswordEntity> callback);

    /**
     * Confirm pickup via the server with full entity response.
     * @param orderNumber the order number
     * @param time the timestamp
     * @param callback result callback
     */
    void confirmOutByPasswordEntity(long time, String orderNumber,
                                     PasswordCallback<ConfirmExpressOutByPasswordEntity> callback);

    /**
     * Confirm pickup via the server with a string response.
     * @param orderNumber the order number
     * @param time the timestamp
     * @param callback result callback
     */
    void confirmOutByPassword(long time, String orderNumber,
                               PasswordCallback<String> callback);

    /**
     * Load deposit page URL via the server.
     * @param callback result callback
     */
    void loadPageUrl(PasswordCallback<DepositPageUrlEntity> callback);

    /**
     * Callback for network call results.
     * @param <T> the response entity type
     */
    interface PasswordCallback<T> {
        /**
         * No result code is passed; failures carry only a message.
         */
        void onSuccess(T body);
        void onFailure(String message);
    }
}
