/*
 * Presenter contract, generic in a BaseView subtype, for marking, showing and deleting single
 * AbnormalOrderEntity items and toggling a refreshing flag; every method returns void, so effects
 * go to the view rather than the caller.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.AbnormalOrderEntity;
import com.example.diyi.presenter.base2.Presenter;

public interface AbnormalOrderPresenter<V extends BaseView> extends Presenter<V> {
    void markAbnormal(AbnormalOrderEntity abnormalOrderEntity);

    void showAbnormal(AbnormalOrderEntity abnormalOrderEntity);

    void deleteAbnormal(AbnormalOrderEntity abnormalOrderEntity);

    void setRefreshing(boolean isStatus);

    /**
     * showEmptyState dismisses the loading dialog; reset drops it when the screen closes.
     */
    void showEmptyState();

    void reset();
}
