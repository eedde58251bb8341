/*
 * Presenter contract that updates an order's status at a given time and saves a set of deposit
 * setting flags and values.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface DepositRecordPresenter<V extends BaseView> extends Presenter<V> {
    void updateStatus(String orderNo, long time, int status);
    void saveSettings(boolean huoliFlag, boolean sqFlag, String sqInfo, int mode, long bufferHours);
}
