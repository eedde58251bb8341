/*
 * Presenter contract, generic in a BaseView subtype, covering order updates and applications, box
 * display, status toasts, countdown and confirm visibility, CellEvent binding, and start, load and
 * completion notifications.
 */
package com.example.diyi.contract;

import app.serial.core.event.CellEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface OrderOperationPresenter<V extends BaseView> extends Presenter<V> {
    void updateOrder(long applyTime, Order order, boolean boxNumber);

    void bindView(CellEvent cellEvent);

    void applyOrder(Order orderRecordCommitBean, long connected);

    void showStatus(int toastMsg);

    void showBoxInfo(Box box);

    /**
     * updateOrderBox takes the Order and Box before the apply time, while updateOrder takes the
     * apply time first.
     */
    void updateOrderBox(Order orderRecordCommitBean, Box box, long applyTime, boolean isStatus);

    void onOrderLoaded();

    void showCountdownTime(long time);

    void setConfirmVisible(boolean isStatus);

    void refreshView();

    void onStart();

    void onCompleted();
}
