/*
 * Presenter contract, generic in a BaseView subtype, that takes a retry count and tip text and
 * handles cancel and confirm actions.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface CameraPresenter<V extends BaseView> extends Presenter<V> {
    void setRetryCount(int retryCount);

    void setTip(String tip);

    void onCancel();

    void onConfirm();
}
