/*
 * Presenter contract for a view of type V that works on Box objects: loading a desk's boxes, a
 * single box or a door number, opening a box, reacting to CellEvent and releasing resources.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

import java.util.List;

/**
 * 包裹列表界面视图
 */
public interface BoxListView<V extends BaseView> extends Presenter<V> {
    /**
     * Takes the current box together with the full list, so an implementation can place that box
     * within its set.
     */
    void loadDesks(Box box, List<Box> boxes);//显示包裹列表

    void loadBox(Box box);//更新指定包裹

    void loadDoorNum(Box box);//移除包裹

    void release();//刷新包裹列表数据

    /**
     * Receives the shared CellEvent type.
     */
    void handleCellEvent(app.serial.core.event.CellEvent event);

    void openBox(Box curBox);
}
