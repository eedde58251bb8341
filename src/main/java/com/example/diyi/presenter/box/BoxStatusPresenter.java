/*
 * Polls one cell once a second and advances the view once the cell reports "1". openBox posts a
 * check request tagged "jijianBoxCheck" and schedules handler6 to call it again. handleCellEvent
 * stops the loop and calls onNext for a matching type-1 reply with result "1". setBoxInfo shows
 * the desk and box numbers that the model derives.
 */
package com.example.diyi.presenter.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.operation.DeskBoxPresenter;
import com.example.diyi.mvp.BoxQueryView;
import com.example.diyi.mvp.BoxSelectView;
import com.example.diyi.mvp.CountdownView;
import com.example.diyi.presenter.base2.BasePresenter;
import app.serial.core.event.CellEvent;

import java.util.List;

public class BoxStatusPresenter extends BasePresenter<CountdownView,
        BoxQueryView> implements
        BoxSelectView<CountdownView> {

    private String checkTag = "jijianBoxCheck";
    private boolean polling = true;

    public BoxStatusPresenter(Context context) {
        super(context);
    }

    @Override
    public void openBox() {
        if (polling) {
            getModel().postBoxEvent(getView().getDeskNo(), getView().getAddressBoxNo(), checkTag);
            // handler6 is null after stopPolling, so a call that is already running does not
            // reschedule.
            if (handler6 != null) {
                handler6.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    }

    @Override
    public void setBoxInfo(Box box, List<Box> list) {
        String[] str = getModel().getDeskBoxInfo(box, list);
        if (hasView()) {
            // Element 0 of the model's strings is shown as the desk number and element 1 as the
            // box number.
            getView().showDeskNo(str[0]);
            getView().showBoxNo(str[1]);
        }
    }

    /**
     * Runs openBox only while a view is attached; if the view is gone, no new message is posted,
     * so the loop stops by itself.
     */
    private Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1000) {
                if (hasView()) {
                    openBox();
                }
            }
        }
    };

    /**
     * stopPolling cannot be undone: once the handler is null, openBox never schedules again.
     */
    public void stopPolling() {
        polling = false;
        if (handler6 != null) {
            handler6.removeCallbacksAndMessages(null);
        }
        handler6 = null;
    }

    @Override
    public BoxQueryView createModel() {
        return new DeskBoxPresenter(context);
    }

    @Override
    public void handleCellEvent(CellEvent cellEvent) {
        if (cellEvent != null) {
            String roleCode = cellEvent.getTag();
            if (checkTag.equals(roleCode)) {
                String status = cellEvent.getResult();
                // Replies with a matching tag but a type other than 1 are ignored.
                if (cellEvent.getType() == 1) {
                    if ("1".equals(status)) {
                        // Polling stops before onNext so no further request goes out after the
                        // view moves on.
                        stopPolling();
                        getView().onNext();
                    }
                }
            }
        }
    }
}
