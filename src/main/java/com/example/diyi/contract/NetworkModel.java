/*
 * Model contract that updates a box code directly and sends an order id, a cell fault and a
 * password confirmation, the last three reporting through StoreCallback.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseContract;

public interface NetworkModel extends BaseContract {
    void updateBoxCode(Box box, String newCode);

    void submitOrderId(String orderId, StoreCallback storeCallback);

    void setCellFault(String cellSn, String remark, StoreCallback storeCallback);

    void confirmExpressOutByPassword(String password, String preSendOrderId, StoreCallback storeCallback);

    /**
     * Unlike the other callbacks in this package it is not generic; success always carries a
     * String.
     */
    interface StoreCallback {
        void onSuccess(String text);
        void onFailure(String msg);
    }
}
