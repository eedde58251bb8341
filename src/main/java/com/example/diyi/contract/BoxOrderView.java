/*
 * View contract that exposes box, order, fee and identifier getters for a presenter to read, plus
 * void commands for UI refresh, phone entry, navigation, timers, keyboard and door actions.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mac.base.BaseView;

public interface BoxOrderView extends BaseView {
    Box getBox();

    String getPackageId();

    Order getOrder();

    /**
     * The total fee comes back as a long rather than a floating-point value.
     */
    long getTotalFee();

    String getExpressNo();

    String getBoxNumber();

    /**
     * getCurrentOrder is declared separately from getOrder, so an implementation can return
     * different Order objects from them.
     */
    Order getCurrentOrder();

    void refreshUi();

    void setPhone(String phone);

    void returnToMain();

    void backToOneStep();

    void stopTimer();

    void startTimer();

    void hideKeyboard();

    void openDoor();

    void closeDoor();

    void submitCode();

    void onBackPressed();
}
