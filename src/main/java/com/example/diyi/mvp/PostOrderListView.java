package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.List;

/**
 * The int passed to showOrderStatus and showCount is a type selector, not a quantity.
 */
public interface PostOrderListView extends BaseView{
    void showOrders(List<PostOrderEntity> data);//展示订单列表

    void showOrderStatus(String message, int type);//展示订单状态

    void showCount(int type);//展示计数

    void showEmpty();

}
