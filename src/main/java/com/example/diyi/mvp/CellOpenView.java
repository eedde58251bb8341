package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * Presenter-style contract for opening a cell, bound to a BaseView type.
 */
public interface CellOpenView<V extends BaseView> extends Presenter<V> {
    void showCell(String cellInfo);

    void openCell(int type, String boxName);

    void refresh();

    void onCellEvent(b.a.a.c.e event);

    /**
     * Color is passed as an int, alongside the message text.
     */
    void setCellStatus(String message, int color);
}
