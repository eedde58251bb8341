package com.example.diyi.mvp;

import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;

import java.util.List;

public interface CellCountView extends BaseContract{
    /**
     * Keyed by code and express id; fetchPostDetail below takes the code only.
     */
    void fetchPostDetailByExpress(String boxId, String expressId, PostOrderDetailCallback<PostOrderDetailEntity> callback);//加载订单详情

    void fetchCellCounts(PostOrderDetailCallback<List<CellCountEntity>> callback);//加载各格口数量

    void cancelRequests();

    interface PostOrderDetailCallback<T> {
        void onSuccess(int code, T t);
        void onFailure(int code, String error);
    }

    /**
     * Keyed by phone number only.
     */
    void fetchPostDetail(String phone, PostOrderDetailCallback<PostOrderDetailEntity> callback);//根据手机号加载订单详情
}
