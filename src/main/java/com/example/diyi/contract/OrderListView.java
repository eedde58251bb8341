/*
 * View contract that shows one OrderBoxEntity.OrderListBean and supplies an order number string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.OrderBoxEntity;

public interface OrderListView extends BaseView {
    void showOrderItem(OrderBoxEntity.OrderListBean orderListBean);

    String getOrderNo();
}
