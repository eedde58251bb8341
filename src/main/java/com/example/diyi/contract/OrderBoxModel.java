/*
 * Model contract for order-box queries and submission, each call returning void and answering
 * through the nested generic OrderBoxCallback with a typed result or a failure message.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

public interface OrderBoxModel extends BaseContract {
    /**
     * This yields a whole OrderBoxEntity, while queryOrderId and queryOrderLabel work on one
     * OrderListBean and yield a Long or a String.
     */
    void queryOrderBoxes(String status, int boxCode, int codeStatus, OrderBoxCallback<OrderBoxEntity> orderBoxCallback);

    /**
     * Submits a list of beans in one call and gets back a String.
     */
    void submitOrderBoxes(List<OrderBoxEntity.OrderListBean> orderListBean, OrderBoxCallback<String> orderBoxCallback);

    void queryOrderId(OrderBoxEntity.OrderListBean orderListBean, OrderBoxCallback<Long> orderBoxCallback);

    void queryOrderLabel(OrderBoxEntity.OrderListBean orderListBean, String status, OrderBoxCallback<String> orderBoxCallback);

    void queryVerification(OrderBoxCallback<SmartVerificationEntity> orderBoxCallback);

    interface OrderBoxCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }
}
