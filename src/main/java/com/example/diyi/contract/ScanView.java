/*
 * View contract for finishing on success, hiding progress, and showing warnings or errors.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ScanView extends BaseView {
    void finishWithSuccess();

    void hideProgress();

    void showWarning(String message);

    void showError(String errorMsg);
}
