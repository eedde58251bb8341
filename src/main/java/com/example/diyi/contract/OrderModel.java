/*
 * Model contract for back-end orders: a filtered, limited list query yielding BackEndOrderEntity,
 * plus a count and a text lookup for one RowsBean, all answering through OrderCallback.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.presenter.base.BaseContract;

public interface OrderModel extends BaseContract {
    /**
     * Three String filters and two ints come before the callback, so arguments must follow the
     * declared order.
     */
    void queryBackEndOrders(String phone, String status, String mobileNumber, int boxCode, int limit, OrderCallback<BackEndOrderEntity> orderCallback);

    void queryOrderCount(BackEndOrderEntity.RowsBean rowsBean, OrderCallback<Long> orderCallback);

    void queryOrderText(BackEndOrderEntity.RowsBean rowsBean, String status, OrderCallback<String> orderCallback);

    interface OrderCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }
}
