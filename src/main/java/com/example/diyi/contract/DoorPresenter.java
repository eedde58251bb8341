/*
 * Presenter contract, generic in a BaseView subtype, that shows errors, box numbers and results,
 * opens a page with an Android Context, binds CellEvent data to an adapter and tracks progress
 * steps.
 */
package com.example.diyi.contract;

import android.content.Context;

import app.serial.core.event.CellEvent;
import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface DoorPresenter<V extends BaseView> extends Presenter<V> {
    void showErrorDialog(int ret, String msg);

    void showBoxNumber(Box box, String boxCode);

    void openPage(Context context, String message, String mobileNumber, int boxCode);

    /**
     * showResult mixes a boolean, four strings and an int in one positional list; the boolean is
     * named boxCode and the int isStatus, so match each argument by type and position.
     */
    void showResult(boolean boxCode, String message, String mobileNumber, int isStatus, String phone, String content);

    void bindAdapter(CellEvent cellEvent);

    void setProgressStep(int deviceId);

    void onReady();

    void refreshStatus();
}
