/*
 * Fragment version of the presenter lifecycle: onCreate keeps the host activity as context and
 * attaches a presenter from createPresenter, and onDestroy detaches it and releases its model.
 */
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
            // Unchecked cast: the concrete fragment must implement V.
            presenter.attachView((V) this);
        }
    }

    // 创建P层的实例方法
    public abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.detachView();
            presenter.releaseModel();
        }
    }

    /**
     * The host activity, set in onCreate; it is null before then, including in onAttach.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the presenter is created, so the presenter can use context once it is
        // attached.
        context = getActivity();
        initPresenter();
    }

    public P getPresenter() {
        return presenter;
    }
}
