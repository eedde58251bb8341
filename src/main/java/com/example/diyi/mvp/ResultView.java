package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;

/**
 * 结果界面视图
 */
public interface ResultView extends BaseView {
    /**
     * Success and failure are separate calls, with no arguments.
     */
    void showSuccess();//显示成功

    void showFailure();//显示失败

    void dismiss();//关闭结果界面
}
