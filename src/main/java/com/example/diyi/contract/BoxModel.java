/*
 * Model contract extending BaseContract that mixes synchronous box helpers returning String with
 * void confirm and cancel operations on express-in orders, which report back through
 * BoxOrderCallback.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.presenter.base.BaseContract;

public interface BoxModel extends BaseContract {
    void showBox(Box box);

    void bindBox(Box box);

    /**
     * isTimeOut marks a confirmation made as the screen times out; it only changes the log labels.
     */
    void confirmExpressIn(Order order, Box box, long orderId, boolean isTimeOut, BoxOrderCallback<String> callback);

    void cancelExpressIn(long orderId, String boxNo, Order order, boolean isTimeOut, BoxOrderCallback<String> callback);

    /**
     * Three of the String helpers take the boolean flag first, but formatBoxName takes it after
     * the Box, so check the order at each call.
     */
    String formatBoxInfo(boolean boxNumber, Box box);

    String getBoxCode(Box box);

    String getBoxLabel(boolean boxNumber, Box box);

    String formatBoxName(Box box, boolean boxNumber);

    void recordOrderEvent(String order, Order order1, Box box, long applyTime);

    /**
     * Both outcomes arrive tagged with an int boxCode next to the typed result or the error
     * message.
     */
    interface BoxOrderCallback<T> {
        void onResult(int boxCode, T result);
        void onError(int boxCode, String msg);
    }
}
