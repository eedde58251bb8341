/*
 * BaseView contract through which a presenter reads desk and box numbers, shows desk info and a
 * paged desk list, adds a desk view and navigates to another screen.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mac.base.BaseView;

import java.util.ArrayList;

/**
 * 桌子配置界面视图
 */
public interface DeskConfigView extends BaseView {
    void navigateTo(Class<?> cls);//打开页面

    int getDeskNo();//获取当前页码

    int getAddressBoxNo();//获取每页的条目数

    void showInfo(String name, String serialNo);//显示桌子信息

    /**
     * page and totalPages come with the list so the view can render paging state beside the items.
     */
    void showDesks(ArrayList<DeskConfig> deskList, int page, int totalPages);//显示桌子配置列表

    void addDeskView();//重新加载数据
}
