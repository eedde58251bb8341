package com.example.diyi.mac.base;

import android.content.Context;
import android.os.Bundle;

import com.example.diyi.presenter.base2.Presenter;

//公共Fragment
public abstract class BaseMvpFragment<V extends BaseView,P extends Presenter<V>> extends BaseFragment implements BaseView {
    private P presenter;

    // 初始化创建p层的实例方法
    private void initPresenter() {
        presenter = createPresenter();
        if(presenter != null) {
            presenter.attachView(this);
        }
    }

    // 创建P层的实例方法
    public abstract P createPresenter();

    @Override
    public void a1() {
        super.a1();
        if(presenter != null) {
            presenter.detachView();
            presenter.releaseModel();
        }
    }

    public Context context;

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Set before initPresenter so that the presenter can rely on context being set during
        // attachView.
        context = s0();
        initPresenter();
    }

    public P getPresenter() {
        return presenter;
    }
}
