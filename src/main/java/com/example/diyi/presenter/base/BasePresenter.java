package com.example.diyi.presenter.base;

import android.content.Context;

import com.example.diyi.facade.LogFacade;

public class BasePresenter implements BaseContract {

    /**
     * Shared by subclasses for logging calls.
     */
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    /**
     * Writes an alarm log: modules and type name it, title (a code) leads the message.
     */
    public void saveLog(String title, String modules, String type, String message) {
        LogFacade.insertAlarmLog(context, modules, type, title + "," + message);
    }
}
