package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.List;

/**
 * The int passed to goToBoxOpened is a box number, and to openPostOrder a list index.
 */
public interface PostOrderListView extends BaseView{
    void showPostOrders(List<PostOrderEntity> data);//展示订单列表

    void goToBoxOpened(String message, int type);//展示订单状态

    void openPostOrder(int type);//展示计数

    void resetLoading();

}
