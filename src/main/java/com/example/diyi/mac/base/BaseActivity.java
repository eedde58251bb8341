/*
 * Base for activities that need only the presenter setup and a layout hook: messages go to a toast
 * and countdown requests are ignored.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;

import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ToastUtil;

public abstract class BaseActivity<V extends BaseView, P extends Presenter<V>> extends BaseMvpActivity<V, P> {

    protected abstract void initView(Bundle savedInstanceState);


    @Override
    public void showMessage(int on, String info) {
        ToastUtil.showMessage(context, on, info);
    }

    @Override
    public void setCountdown(int countdown) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the presenter is already created and attached when the
        // subclass builds its views.
        initView(savedInstanceState);
    }

}
