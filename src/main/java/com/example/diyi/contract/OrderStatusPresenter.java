/*
 * Presenter contract, generic in a BaseView subtype, with one call that refreshes orders.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface OrderStatusPresenter<V extends BaseView> extends Presenter<V> {
    void refreshOrders();
}
