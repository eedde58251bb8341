package com.example.diyi.callback;

public interface PageCallback {

    /**
     * Maps an action value to a code; the mapping is left to the implementer.
     */
    int resolveCode(int action);

    /**
     * 显示吐司信息
     *
     * @param msg :吐司信息
     */
    void showToast(String msg);

    /**
     * 设置忙碌中状态
     *
     * @param isBusy 为true则进入忙碌状态
     */
    void setBusy(boolean isBusy);

}
