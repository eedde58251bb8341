/*
 * Model contract with one phone-based query whose OrderBoxEntity result or failure message arrives
 * through BoxQueryCallback.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.presenter.base.BaseContract;

public interface OrderSearchModel extends BaseContract {
    void queryOrderBox(String phone, BoxQueryCallback<OrderBoxEntity> boxQueryCallback);

    interface BoxQueryCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }
}
