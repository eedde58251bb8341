/*
 * View contract for messages, a progress indicator, enabling a button, and hiding the keyboard.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;

public interface ProgressView extends BaseView {
    void showMessage(String message);
    void showProgress();
    void setButtonEnabled(boolean enabled);
    void hideKeyboard();
}
