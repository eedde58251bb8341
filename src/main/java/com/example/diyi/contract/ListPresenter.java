/*
 * Presenter contract, generic in a BaseView subtype, that binds an Android ListView and CellEvent
 * adapter data, refreshes and loads more, and shows toasts.
 */
package com.example.diyi.contract;

import android.widget.ListView;

import app.serial.core.event.CellEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface ListPresenter<V extends BaseView> extends Presenter<V> {
    void bindListView(ListView listView);

    void bindAdapter(CellEvent cellEvent);

    void refreshList();

    void loadMore();

    /**
     * Loading-more and refreshing have separate boolean setters, so each state is toggled on its
     * own.
     */
    void setLoadingMore(boolean isStatus);

    void setRefreshingState(boolean isStatus);

    void hideLoading();

    void showToast(String msg);

}
