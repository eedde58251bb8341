/*
 * Presenter contract for a view of type V that looks up order details by code, applies for pickup
 * by box and cell number, loads QR codes, cell counts and express companies, and handles
 * CellEvent.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 扫码界面视图
 */
public interface ScanView<V extends BaseView> extends Presenter<V> {

    void getPostOrderDetail(String code);

    void applyPickUp(String code, String boxNo, String cellNo);//扫码结果

    void handleCellEvent(app.serial.core.event.CellEvent event);

    void loadQrCode();//打开扫码器

    void loadCellCounts();

    void pickUpAfterPay(String message);

    void loadExpressCompanies();

    void start();

    void stop();
}
