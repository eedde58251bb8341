/*
 * Shared presenter base. It holds the model built once in the constructor and a weakly held view
 * set by attachView and cleared by detachView. A busy flag debounces clicks: tryLock sets it, and
 * a delayed handler message with code 1000 clears it.
 */
package com.example.diyi.presenter.base2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base.BaseContract;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView, M extends BaseContract> implements Presenter<V> {
    public boolean busy = false;

    /**
     * new Handler() binds to the creating thread's Looper, so presenters must be built on a thread
     * that has one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                busy = false;
            }
        }
    };
    private M model;
    private Reference<V> viewRef;
    // 上下文
    protected Context context;

    public BasePresenter(Context context) {
        // context is set before createModel runs, because subclass models are built with it.
        this.context = context;
        model = createModel();
    }


    public abstract M createModel();

    /**
     * 绑定视图，引用View
     */
    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    /**
     * 消息延时处理
     */
    @Override
    public void resetDelayed() {
        handler.sendEmptyMessageDelayed(1000, 1000);
    }

    /**
     * 处理按钮重复点击事件
     */
    public boolean tryLock() {
        // Returns true while an earlier click holds the lock, and the caller ignores this click.
        // The lock holds until the message from resetDelayed or setCountdown arrives.
        if (busy) {
            return true;
        }
        busy = true;
        return false;
    }

    /**
     * 释放资源
     */
    @Override
    public void releaseModel() {
        if (model != null) {
            model = null;
        }
    }


    public M getModel() {
        return model;
    }

    public V getView() {
        return viewRef.get();
    }

    public boolean hasModel() {
        return model != null;
    }

    public boolean hasView() {
        return viewRef != null;
    }

    /**
     * 解除绑定
     */
    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void setCountdown(int countdown) {
        handler.sendEmptyMessageDelayed(1000, countdown);
    }

}
