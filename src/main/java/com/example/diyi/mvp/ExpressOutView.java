/*
 * BaseContract for rejecting an order with a result delivered through RefusedBackCallback, posting
 * a box-open event for a Box, and cancelling requests.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.BaseEntity;

/**
 * 快递出库界面视图
 */
public interface ExpressOutView extends BaseContract{

    void rejectOrder(int type, String boxId, String no, RefusedBackCallback<BaseEntity> callback);//拒收退回

    void cancelRequests();

    void postBoxOpenEvent(String boxId, Box box);//出货

    /**
     * For rejectOrder, onSuccess carries a BaseEntity body and onFailure an error string, both
     * tagged with the int type.
     */
    interface RefusedBackCallback<T> {
        void onSuccess(int type, T t);
        void onFailure(int type, String error);
    }
}
