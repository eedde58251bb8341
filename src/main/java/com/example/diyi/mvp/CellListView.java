package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

import java.util.List;

/**
 * 单元格列表界面视图
 */
public interface CellListView<V extends BaseView> extends Presenter<V> {
    /**
     * The single Box is passed separately from the list, so it can mark one entry within it.
     */
    void showBoxInfo(Box box, List<Box> boxes);//显示单元格列表

    void assignBox(Box curBox, List<Box> boxes);//更新单元格列表

    void arrangeDeskBoxes(Box curBox);//选择单元格

    void resume();//清除选择

    void startPolling();//刷新数据

    /**
     * Receives the shared CellEvent type used by the other cell-event handlers.
     */
    void onBoxEvent(app.serial.core.event.CellEvent event);//单元格事件

    void pause();//加载更多数据

    void stopPolling();//提交选择

    /**
     * Takes a class token of the page to open rather than an instance.
     */
    void navigateTo(Class<?> ac);//启动新的活动页面
}
