/*
 * Presenter contract, generic in a BaseView subtype, with void cancel and bind-success
 * notifications.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface CancelPresenter<V extends BaseView> extends Presenter<V> {
    void cancel();

    void onBindSuccess();
}
