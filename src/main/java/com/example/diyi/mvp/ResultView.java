/*
 * BaseView contract with three no-argument calls a presenter makes on its view.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;

/**
 * 结果界面视图
 */
public interface ResultView extends BaseView {
    void startOpenBox();//显示成功

    void closePage();//显示失败

    void gotoBoxChoice();//关闭结果界面
}
