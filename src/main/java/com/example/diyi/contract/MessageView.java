/*
 * View contract with a single call that shows a message string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface MessageView extends BaseView {
    void showMessage(String message);
}
