package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * Presenter-style contract for the main screen, parameterised by the view type it binds to; it is
 * an interface, so implementations carry all behaviour.
 */
public interface MainView<V extends BaseView> extends Presenter<V>{
    void startScan();//订单扫码

    void reconnect();//重连

    void submitRecord(String type, String desk, int express, String cell);//提交记录

    void setLoading(boolean loading);//设置加载提示

    void showMessage(String message);

    /**
     * Returns an int result code; callers branch on its value.
     */
    int checkOrder(String desk, String order, boolean reScan, int size, String posType);//验证订单

    /**
     * Takes an event of type b.a.a.c.e, the same type the other cell-event handlers accept.
     */
    void handleCellEvent(b.a.a.c.e event);//处理舱门事件

    void saveConfig(String ip, String system, String electric);//保存配置

    void showBoxCode(String code);

    void refreshStatus();

    void refreshList();

    void openBoxList();

    void logout();//退出

    void showLoginPage();

    void clearCache();
}
