/*
 * View contract for tips, toasts, a confirm prompt with a status flag and cell string, cancelling
 * an operation, and hiding or dismissing dialogs.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface DialogView extends BaseView {
    void showTip(String msg);

    void showToast2(String serial2);

    void showConfirm(boolean isStatus, String cell);

    void cancelOperation();

    void hideDialogView();

    void dismissLoading();

}
