/*
 * Presenter contract, generic in a BaseView subtype, with three void calls that reset state and
 * query or clear orders.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface BoxOrderPresenter<V extends BaseView> extends Presenter<V> {

    void resetState();

    void queryOrders();

    void clearOrders();
}
