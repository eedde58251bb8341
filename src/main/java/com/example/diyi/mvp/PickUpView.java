/*
 * Presenter contract for a view of type V covering setting a code, choosing an express company,
 * requesting order details, initialisation and two release calls.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 取货界面视图
 */
public interface PickUpView<V extends BaseView> extends Presenter<V> {
    void setCode(String cellInfo);

    void selectExpressCompany(String boxName, String orderNum, String input);//取货

    void requestOrderDetail();//刷新显示

    void init();

    void releaseMediaPlayer();

    void release();
}
