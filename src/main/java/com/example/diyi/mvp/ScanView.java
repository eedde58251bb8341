package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 扫码界面视图
 */
public interface ScanView<V extends BaseView> extends Presenter<V> {

    void showCode(String code);

    /**
     * Passes the scanned code along with the box and cell numbers it resolved to.
     */
    void onScanResult(String code, String boxNo, String cellNo);//扫码结果

    void onCellEvent(b.a.a.c.e event);

    void openScanner();//打开扫码器

    void clear();

    void showMessage(String message);

    void showScanFail();

    void onStart();

    void onStop();
}
