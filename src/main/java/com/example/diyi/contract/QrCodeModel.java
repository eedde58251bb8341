/*
 * Model contract with one query whose PickUpQrCodeEntity result or error message arrives through
 * QrCodeCallback, tagged with an int ret.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.PickUpQrCodeEntity;
import com.example.diyi.presenter.base.BaseContract;

public interface QrCodeModel extends BaseContract {
    void queryQrCode(QrCodeCallback<PickUpQrCodeEntity> qrCodeCallback);

    interface QrCodeCallback<T> {
        void onResult(int ret, T result);
        void onError(int ret, String msg);
    }
}
