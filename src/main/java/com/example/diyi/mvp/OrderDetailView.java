/*
 * Presenter contract for a view of type V with fault reporting, box re-choice by box id, number
 * and express id, and start and stop calls.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface OrderDetailView<V extends BaseView> extends Presenter<V> {

    void reportCellFault(int type);//显示订单详情

    void rechoiceBox(String boxId, String boxNo, String expressId);//加载订单详情

    void start();

    void stop();
}
