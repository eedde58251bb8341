/*
 * BaseContract that fetches a list of PostOrderEntity for a box id through PostOrderListCallback,
 * and offers cancelPostOrderList.
 */
package com.example.diyi.mvp;

import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.List;

public interface PostOrderListQueryView extends BaseContract{
    void getPostOrderList(String boxId, PostOrderListCallback<List<PostOrderEntity>> callback);//查询订单列表

    void cancelPostOrderList();

    interface PostOrderListCallback<T> {
        void onSuccess(int code, T t);
        void onFailure(int code, String error);
    }
}
