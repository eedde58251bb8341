/*
 * Presenter contract, generic in a BaseView subtype, that updates and shows boxes, shows tips,
 * opens a box by code, reacts to CellEvent objects from the serial event package and starts
 * polling; every method returns void.
 */
package com.example.diyi.contract;

import app.serial.core.event.CellEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.mac.base.BaseView;

public interface BoxPresenter<V extends BaseView> extends Presenter<V> {
    void updateBox(Box box, String message, String mobileNumber);

    void onBoxEvent(CellEvent cellEvent);

    void openBoxByCode(long applyTime, Box box, String message, int boxCode, boolean boxNumber);

    void showBoxDetail(Box box);

    void showBoxTip(int statusTip, String title, String message, int statusMsg);

    void startPolling();
}
