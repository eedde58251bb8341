/*
 * BaseView contract with two navigation calls, one taking an int.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;

/**
 * 进度界面视图
 */
public interface ProgressView extends BaseView{
    void jumpToBoxOpened(int progress);//设置进度值

    void jumpToConfirm();//关闭进度条
}
