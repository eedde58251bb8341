/*
 * View contract that shows password errors, clears input, and reports password length and retry
 * count.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;

public interface PasswordView extends BaseView {
    void showPasswordError(String message);
    void clearPassword();
    int getPasswordLength();
    int getRetryCount();
}
