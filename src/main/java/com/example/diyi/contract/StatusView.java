/*
 * View contract with one call that shows a status dialog with a flag and message.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface StatusView extends BaseView {
    void showStatusDialog(boolean isStatus, String errorMsg);
}
