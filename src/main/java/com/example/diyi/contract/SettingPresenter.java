/*
 * Presenter contract, generic in a BaseView subtype, that clears state and returns a pickup code
 * string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface SettingPresenter<V extends BaseView> extends Presenter<V> {
    void onClear();
    String getPickupCode();
}
