/*
 * Presenter contract, generic in a BaseView subtype, that shows or hides a loading indicator,
 * shows countdown text with an int order id, and toggles a button.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface WaitPresenter<V extends BaseView> extends Presenter<V> {
    void showLoadingIndicator();

    void hideLoadingIndicator();

    void showCountdownText(String status, String message, int orderID);

    void setButtonEnabled(boolean isStatus);
}
