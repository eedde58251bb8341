/*
 * View contract that shows timer and subtitle text or an empty state, and dismisses a dialog.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface CheckView extends BaseView {
    void showTimer(String s);

    void showSubtitle(String statusCount);

    void showEmpty();

    void dismissDialog();
}
