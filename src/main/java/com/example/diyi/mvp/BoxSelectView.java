/*
 * Presenter contract for a view of type V that is given the current box and its list, opens a box
 * and handles CellEvent objects.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

import java.util.List;

/**
 * 包裹选择界面视图，用于显示和选择包裹盒
 */
public interface BoxSelectView<V extends BaseView> extends Presenter<V> {
    void setBoxInfo(Box curBox, List<Box> boxes);//显示包裹列表

    void openBox();//显示包裹选择界面

    void handleCellEvent(app.serial.core.event.CellEvent event);
}
