/*
 * Presenter contract for a QR scan screen that draws into a supplied ImageView, reacts to serial
 * CellEvent notifications, and starts and stops scanning.
 */
package com.example.diyi.contract.cabinet;

import android.widget.ImageView;

import app.serial.core.event.CellEvent;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * Presenter for the QR code scan flow.
 */
public interface QrCodePresenter<V extends BaseView> extends Presenter<V> {
    void showImage(ImageView imageView);
    void showDevice(CellEvent event);
    void startScan();
    void stopScan();
}
