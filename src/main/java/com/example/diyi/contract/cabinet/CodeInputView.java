package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;

/**
 * A view that can display code-input state.
 */
public interface CodeInputView extends BaseView {
    /**
     * showCountdown takes no value, so the view owns the countdown timing.
     */
    void showPhone(String phone);
    void showCountdown();
    void showHint(String message);
    void clearInput();
}
