/*
 * Contract, extending BaseContract, that renders a QR code into an ImageView and shows cabinet
 * deptId, adCode and status.
 */
package com.example.diyi.contract.cabinet;

import android.widget.ImageView;

import com.example.diyi.presenter.base.BaseContract;

public interface QrCodeView extends BaseContract {
    void showQrCode(ImageView imageView);
    void showCabinetInfo(int deptId, int adCode, String status);
}
