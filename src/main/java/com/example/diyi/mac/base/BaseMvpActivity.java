/*
 * Ties a presenter's life to the activity: onCreate builds it through createPresenter and attaches
 * this activity as its view, and onDestroy detaches it and releases its model.
 */
package com.example.diyi.mac.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.example.diyi.presenter.base2.Presenter;

public abstract class BaseMvpActivity<V extends BaseView, P extends Presenter<V>> extends FragmentActivity implements BaseView {

    public Context context;
    private P presenter;

    // 初始化创建p层的实例方法
    private void initPresenter() {
        presenter = createPresenter();
        // A null presenter is allowed; getPresenter then returns null.
        if (presenter != null) {
            // Unchecked cast: the concrete activity must implement V.
            presenter.attachView((V) this);
        }
    }


    // 创建P层的实例方法
    public abstract P createPresenter();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the presenter is created, so the presenter can use context once it is
        // attached.
        context = this;
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter.releaseModel();
        }
    }

    public P getPresenter() {
        return presenter;
    }

}
