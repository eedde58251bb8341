/*
 * Presenter contract for a view of type V that reports cell faults, drops items by box and cell
 * number, plays a sound and cancels requests.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 单元格操作界面视图，用于展示和处理单元格操作
 */
public interface CellActionView<V extends BaseView> extends Presenter<V> {
    void reportCellFault(int action);//设置单元格操作类型

    void dropItem(int type, String code, String name, String boxNo, String cellNo);//设置单元格操作由类型

    void playMailOkSound();

    void cancelPendingRequests();
}
