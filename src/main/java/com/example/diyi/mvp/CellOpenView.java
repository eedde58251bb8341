/*
 * Presenter contract for a view of type V covering post-order queries, cancelling collection,
 * resuming, CellEvent handling and opening a box with a message and colour.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface CellOpenView<V extends BaseView> extends Presenter<V> {
    void queryPostOrders(String cellInfo);

    void cancelCollection(int type, String boxName);

    void resume();

    void onBoxEvent(app.serial.core.event.CellEvent event);

    void openBox(String message, int color);
}
