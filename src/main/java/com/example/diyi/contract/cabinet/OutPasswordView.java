/*
 * Presenter contract over a BaseView subtype that shows a pickup password with its timestamp,
 * success, timeout, network errors and serial cell events.
 */
package com.example.diyi.contract.cabinet;

import app.serial.core.event.CellEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface OutPasswordView<V extends BaseView> extends Presenter<V> {
    void showOutPassword(long timestamp, String password);
    void showOutSuccess();
    void showTimeout();
    void showNetworkError();
    void showDevice(CellEvent event);
}
