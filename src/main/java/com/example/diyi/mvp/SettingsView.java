package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;

/**
 * 设置界面视图
 */
public interface SettingsView extends BaseView{
    /**
     * Settings view contract; every method takes no input and returns nothing.
     */
    void exit();//退出

    void showSettings();//显示设置弹窗

    void showVersion();//显示版本信息
}
