/*
 * Reports a box's desk position as text and announces box actions on the default EventBus.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;

import com.example.diyi.domain.Box;
import com.example.diyi.mvp.BoxQueryView;
import com.example.diyi.presenter.base.BasePresenter;

import app.serial.core.event.BoxEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DeskBoxPresenter extends BasePresenter implements BoxQueryView {

    public DeskBoxPresenter(Context context) {
        super(context);
    }

    /**
     * Returns the desk number and the box number within that desk as decimal strings, e.g. desk 3,
     * box 12 gives {"3", "12"}.
     */
    @Override
    public String[] getDeskBoxInfo(Box data, List<Box> deskBoxList) {
        int deskNo = data.getDeskNo();
        int deskBoxNum = data.getDeskBoxNum();
        return new String[]{String.valueOf(deskNo), String.valueOf(deskBoxNum)};
    }

    @Override
    public void postBoxEvent(int isOpenBox, int boxNum, String orderId) {
        // The orderId, isOpenBox and boxNum arguments fill the event after the fixed values 1000
        // and 1.
        EventBus.getDefault().post(new BoxEvent(1000,
                orderId, 1, isOpenBox, boxNum));
    }

}
