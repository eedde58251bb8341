/*
 * Presenter contract, bound to a BaseView subtype, for querying a deposit by deptId and timestamp,
 * with an optional requery flag.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface DepositQueryPresenter<V extends BaseView> extends Presenter<V> {
    void queryDeposit(String deptId, long timestamp);
    void queryDepositWithFlag(boolean requery, String deptId, long timestamp);
}
