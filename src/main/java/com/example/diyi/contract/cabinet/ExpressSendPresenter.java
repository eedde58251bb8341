package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * Presenter for the courier / deposit express-sending flow.
 */
public interface ExpressSendPresenter<V extends BaseView> extends Presenter<V> {
    /**
     * Submit a deposit request.
     *
     * @param deviceType     device type selector
     * @param deliveryId     the courier id
     * @param deliveryMobile the courier's phone number
     * @param num            the number of boxes
     */
    void sendExpress(int deviceType, String deliveryId, String deliveryMobile, int num);

    /**
     * Counterpart to the presenter's setup; callers use it when the flow ends.
     */
    void release();
}
