/*
 * Presenter contract, generic in a BaseView subtype, that confirms or shows one
 * BackEndOrderEntity.RowsBean row and handles loading, refresh and load-more.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.presenter.base2.Presenter;

public interface OrderActionPresenter<V extends BaseView> extends Presenter<V> {
    void confirmOrder(BackEndOrderEntity.RowsBean rowsBean);

    void showOrderDetail(BackEndOrderEntity.RowsBean rowsBean);

    void setLoading(boolean isStatus);

    void onRefresh();

    void onLoadMore();
}
