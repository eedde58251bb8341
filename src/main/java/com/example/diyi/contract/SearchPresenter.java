/*
 * Presenter contract, generic in a BaseView subtype, that binds CellEvent data to a search adapter
 * and handles load-more, a loading flag and start.
 */
package com.example.diyi.contract;

import app.serial.core.event.CellEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface SearchPresenter<V extends BaseView> extends Presenter<V> {
    void bindSearchAdapter(CellEvent cellEvent);

    void onLoadMore2();

    void setLoading2(boolean isStatus);

    void onStart2();
}
