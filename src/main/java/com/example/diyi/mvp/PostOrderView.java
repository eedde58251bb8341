/*
 * BaseContract for posting a box-open event, confirming an order and fetching a box's order list;
 * the last two report through PostOrderCallback.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.List;

/**
 * 投递订单界面视图
 */
public interface PostOrderView extends BaseContract {
    void postBoxOpenEvent(String boxId, Box box);//提交订单

    void confirmOrder(String boxId, PostOrderCallback<BaseEntity> callback);

    void fetchOrderList(String boxId, PostOrderCallback<List<PostOrderEntity>> callback);//查询订单列表

    void cancelRequests();//开始加载

    /**
     * On success an int with a typed body arrives; on failure, an int with a message.
     */
    interface PostOrderCallback<T> {
        void onSuccess(int code, T t);
        void onFailure(int code, String message);
    }
}
