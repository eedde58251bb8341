/*
 * BaseView contract with three no-argument calls a presenter makes on its view.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;

/**
 * 设置界面视图
 */
public interface SettingsView extends BaseView{
    void closePage();//退出

    void sendOpenBoxCommand();//显示设置弹窗

    void navigateAfterBoxing();//显示版本信息
}
