/*
 * Presenter contract for a view of type V that queries post orders from an input string and can
 * cancel pending requests.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface TextInputView<V extends BaseView> extends Presenter<V> {
    void queryPostOrders(String input);//展示输入内容

    void cancelPendingRequests();
}
