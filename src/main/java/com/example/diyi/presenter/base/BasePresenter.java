package com.example.diyi.presenter.base;

import android.content.Context;

public class BasePresenter implements BaseContract {

    /**
     * Shared by subclasses for logging calls.
     */
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing here, so calls on a plain BasePresenter write no log unless a subclass
     * overrides it.
     */
    public void saveLog(String title, String modules, String type, String message) {
    }
}
