package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;

/**
 * 包裹操作页面视图，用于展示包裹存取操作界面
 */
public interface BoxOperationView extends BaseView {
    void showBox(Box box);//显示包裹

    void openBox();//套取包裹

    void hideBox();//隐藏包裹

    void showDetail(String detail);//显示包裹详情

    void showCode(String code);//显示包裹二维码

    /**
     * A single flag enables or disables the operation buttons together.
     */
    void setEnabled(boolean enabled);//设置操作按钮是否可用

    void showTip(String str);//显示提示信息

    void resetBox();//重置包裹信息

    void showStatus(String message);//显示操作状态提示

    void showBoxDialog();//显示包裹选择对话框
}
