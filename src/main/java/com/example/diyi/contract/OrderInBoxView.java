/*
 * View contract that shows a list of OrderInBoxEntity rows, updates the state or time of one row,
 * shows order details, clears the list and supplies an operator string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.util.OrderState;

import java.util.List;

public interface OrderInBoxView extends BaseView {
    void showOrders(List<OrderInBoxEntity> orderInBoxEntities);

    /**
     * Rows are addressed by their int position in the shown list.
     */
    void setOrderState2(int position, OrderState orderStates);

    void setOrderTime(int position, long shortDelayMillis);

    void showOrderInfo(String mobileNumber, String orderId, String phoneString, long time, int code, String boxCode);

    void clearList();

    String getOperator();
}
