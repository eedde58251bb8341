package com.example.diyi.mvp;

import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;

import java.util.List;

public interface CellCountView extends BaseContract{
    /**
     * Overloaded with the phone-number variant below; both take the same callback type.
     */
    void loadDetail(String boxId, String expressId, PostOrderDetailCallback<PostOrderDetailEntity> callback);//加载订单详情

    void loadCellCounts(PostOrderDetailCallback<List<CellCountEntity>> callback);//加载各格口数量

    void onStart();

    interface PostOrderDetailCallback<T> {
        void onSuccess(int code, T t);
        void onFailure(int code, String error);
    }

    /**
     * Overload keyed by phone number only; callers choose between the two loadDetail forms by
     * argument count.
     */
    void loadDetail(String phone, PostOrderDetailCallback<PostOrderDetailEntity> callback);//根据手机号加载订单详情
}
