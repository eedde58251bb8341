/*
 * Presenter contract for the express-out flow that stops its timer and reports completion.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface ExpressOutPresenter<V extends BaseView> extends Presenter<V> {
    void stopTimer();
    void onExpressDone();
}
