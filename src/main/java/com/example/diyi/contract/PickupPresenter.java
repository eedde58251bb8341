/*
 * Presenter contract, generic in a BaseView subtype, that opens a box with an apply time, phone
 * and flag, binds CellEvent data, updates and shows box views and status, and loads initial data.
 */
package com.example.diyi.contract;

import app.serial.core.event.CellEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface PickupPresenter<V extends BaseView> extends Presenter<V> {
    void openBox(long applyTime, Box box, String phone, boolean boxNumber);

    void bindRecyclerView(CellEvent cellEvent);

    void updateBoxView(Box box, String phone, String boxCode);

    void showBoxStatus(int color, String title, String message);

    void initData();

    void showBoxInfoView(Box box);
}
