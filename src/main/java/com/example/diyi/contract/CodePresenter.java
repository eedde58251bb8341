/*
 * Presenter contract, generic in a BaseView subtype, that binds a message and status pair, shows a
 * code and clears state.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface CodePresenter<V extends BaseView> extends Presenter<V> {
    void bindPair(String msg, String status);

    void clearState();

    void showCode(String status);
}
