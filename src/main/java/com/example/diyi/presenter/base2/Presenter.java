/*
 * Contract each presenter here follows: view attach and detach, model release, and a click lock
 * with its timed release.
 */
package com.example.diyi.presenter.base2;

import com.example.diyi.mac.base.BaseView;

public interface Presenter<V extends BaseView> {

    /**
     * 绑定视图，引用View
     */
    void attachView(V view);

    /**
     * 解除绑定
     */
    void detachView();

    /**
     * 消息延时处理
     */
    void resetDelayed();

    /**
     * 处理按钮重复点击事件
     */
    boolean tryLock();

    /**
     * 释放资源
     */
    void releaseModel();

    /**
     * 消息延时发送
     */
    void setCountdown(int countdown);
}
