/*
 * Presenter contract, generic in a BaseView subtype, that adds no methods beyond Presenter.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface ExpressOutPresenter<V extends BaseView> extends Presenter<V> {
}
