package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 取货界面视图
 */
public interface PickUpView<V extends BaseView> extends Presenter<V> {
    void showCode(String cellInfo);

    /**
     * boxName, orderNum and input are all plain strings; this interface does no validation.
     */
    void pickUp(String boxName, String orderNum, String input);//取货

    void refresh();//刷新显示

    void onStart();

    void clearCode();

    void onStop();
}
