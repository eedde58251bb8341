/*
 * Contract that presenters use to reach a screen: show a message, set a countdown.
 */
package com.example.diyi.mac.base;

public interface BaseView {

    public void showMessage(int on, String info);

    public void setCountdown(int countdown);
}
