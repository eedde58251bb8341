/*
 * Presenter contract, generic in a BaseView subtype, with finish and timeout notifications.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface TimerPresenter<V extends BaseView> extends Presenter<V> {
    void onFinish();
    void onTimeout();
}
