/*
 * Model contract for orders held in boxes: the list, update and count calls answer through
 * OrderInBoxCallback, while queryOrderByBox returns nothing and takes no callback.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

public interface OrderInBoxModel extends BaseContract {
    void queryOrdersInBox(OrderInBoxCallback<List<OrderInBoxEntity>> orderInBoxCallback);

    void updateOrderInBox(OrderInBoxEntity orderInBoxEntity, String status, OrderInBoxCallback<String> orderInBoxCallback);

    void countOrderInBox(OrderInBoxEntity orderInBoxEntity, OrderInBoxCallback<Long> orderInBoxCallback);

    void queryOrderByBox(Box box, String orderId);

    /**
     * Both outcomes carry an int ret alongside the typed result or the error message.
     */
    interface OrderInBoxCallback<T> {
        void onResult(int ret, T result);
        void onError(int ret, String msg);
    }
}
