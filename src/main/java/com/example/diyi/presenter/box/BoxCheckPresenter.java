/*
 * Polls one cell's state once a second through the model and lays out desk configurations for
 * display. queryBoxState posts a check request tagged "jijianBoxCheck", and the handler calls it
 * again one second later, so each query schedules the next. onBoxEvent ends the loop when a reply
 * with that tag reports "1" and marks the box as taken, which is what lets navigateTo leave the
 * page. stopPolling ends the loop for good by nulling the handler. arrangeDeskBoxes builds the
 * list of desk configurations handed to showDesks.
 */
package com.example.diyi.presenter.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.presenter.operation.HintBoxPresenter;
import com.example.diyi.mvp.CellListView;
import com.example.diyi.mvp.CellQueryView;
import com.example.diyi.mvp.DeskConfigView;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;
import app.serial.core.event.CellEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询格口状态presenter
 */
public class BoxCheckPresenter extends BasePresenter<DeskConfigView, CellQueryView>
        implements CellListView<DeskConfigView> {
    /**
     * Gates every query: once false, queryBoxState neither posts nor reschedules, so the polling
     * loop ends after any message already queued.
     */
    private boolean polling = true;
    /**
     * Set only by a matching reply with result "1"; navigateTo refuses to leave until then.
     */
    private boolean boxTaken = false;
    //tagName
    private String jiJianBoxCheckTag = "jijianBoxCheck";

    private LoadingDialog loadingDialog;

    /**
     * Only message 1000 is handled, and each delivery runs one query that posts the next 1000,
     * which is how the one-second loop keeps going.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1000) {
                queryBoxState();
            }
        }
    };

    /**
     * The dialog cannot be closed with the back key or by touching outside it.
     */
    public BoxCheckPresenter(Context contex) {
        super(contex);
        loadingDialog = new LoadingDialog(contex);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 查询格口
     */
    public void queryBoxState() {
        if (polling) {
            getModel().postBoxEvent(getView().getDeskNo(), getView().getAddressBoxNo(), jiJianBoxCheckTag);
            // The handler can be null after stopPolling, so a query that is already running must
            // not reschedule.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    }

    @Override
    public void showBoxInfo(Box box, List<Box> list) {
        // The model returns at least two strings: the first is the box info and the second goes to
        // showInfo's second argument.
        String[] str = getModel().getDeskBoxInfo(box, list);
        if (hasView()) {
            getView().showInfo(str[0], str[1]);
        }
    }

    @Override
    public void assignBox(Box allotBox, List<Box> boxs) {
        // The box list is not used; the hint sound is built from the desk side, the desk number
        // and the box number, and it is played right away.
        int box_num = allotBox.getDeskBoxNum();
        getModel().buildHintSounds(allotBox.getDeskAB(), allotBox.getDeskNo(), box_num);
        getModel().playHintSounds();
    }

    @Override
    public void arrangeDeskBoxes(Box box) {
        // A desk side of 2 only adds a desk view; no configuration list is built.
        if (box.getDeskAB() == 2) {
            getView().addDeskView();
        } else {
            // Uses type-2 configurations for the same desk as the sub-desk. When there are none, a
            // placeholder of type -2 is added; otherwise the first one is retyped to -2. Either
            // way, only entry 0 is used below.
            ArrayList<DeskConfig> subDeskList = getModel().getDeskConfigs(2, box.getDeskNo());
            if (subDeskList.size() == 0) {
                subDeskList.add(new DeskConfig(-1, -2, "", 0, 0, "", 0, "", 0));
            } else {
                subDeskList.get(0).setDeskType(-2);
            }
            ArrayList<DeskConfig> boxs = getModel().getDeskConfigs(box.getDeskAB(), box.getDeskNo());
            if (boxs != null && boxs.size() > 0) {
                // Single desk: side 0 appends the sub-desk and selects index 0, while side 1 puts
                // it in front and selects the last index (for example, 4 configurations on side 1
                // become 5 and 4 is selected). Any other side adds no sub-desk and passes 0.
                if (boxs.size() <= 6) {//安排一张桌子
                    int selected = 0;
                    if (box.getDeskAB() == 0) {
                        boxs.add(subDeskList.get(0));
                        selected = 0;
                    } else if (box.getDeskAB() == 1) {
                        boxs.add(0, subDeskList.get(0));
                        selected = boxs.size() - 1;
                    }
                    getView().showDesks(boxs, selected, 0);
                } else {//安排两张桌
                    // More than six: only the first (side 0) or last (side 1) configuration is
                    // kept, next to a type -5 placeholder. The call below passes asydeskBox second
                    // and selected third, the reverse of the single-desk call.
                    ArrayList<DeskConfig> arrangeBox = new ArrayList<>();
                    int selected = -1;
                    int asydeskBox = 0;
                    if (box.getDeskAB() == 0) {
                        // With 8 configurations on side 0, the result is [first, placeholder,
                        // sub-desk], asydeskBox 0 and selected 7.
                        selected = boxs.size() - 1;

                        arrangeBox.add(boxs.get(0));
                        arrangeBox.add(new DeskConfig(-1, -5, "", 0, 0, "", 0, "", 0));
                        asydeskBox = 0;
                    } else if (box.getDeskAB() == 1) {
                        // With 8 configurations on side 1, the sub-desk is inserted at index 0
                        // below, giving [sub-desk, placeholder, last], asydeskBox 2 and selected
                        // 7.
                        selected = boxs.size() - 1;

                        arrangeBox.add(new DeskConfig(-1, -5, "", 0, 0, "", 1, "", 0));
                        arrangeBox.add(boxs.get(boxs.size() - 1));
                        asydeskBox = 2;
                    }
                    if (box.getDeskAB() == 0) {
                        arrangeBox.add(subDeskList.get(0));
                    } else if (box.getDeskAB() == 1) {
                        arrangeBox.add(0, subDeskList.get(0));
                    }
                    getView().showDesks(arrangeBox, asydeskBox, selected);
                }
            }
        }
    }

    @Override
    public void resume() {
        if (hasModel()) {
            // Cancels any model requests still pending.
            getModel().cancelRequests();
        }
    }

    @Override
    public void startPolling() {
        // The first query runs one second after this call and starts the self-rescheduling loop.
        handler.sendEmptyMessageDelayed(1000, 1000);
    }

    @Override
    public void pause() {
        if (hasModel()) {
            getModel().stopPlayback();
        }
    }

    @Override
    public void stopPolling() {
        // Cannot be undone: once the handler is null, nothing schedules another query.
        polling = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public CellQueryView createModel() {
        return new HintBoxPresenter(context);
    }

    @Override
    public void onBoxEvent(CellEvent cellEvent) {
        if (cellEvent != null) {
            // Replies with other tags are ignored, and any result other than "1" leaves polling
            // running.
            if (jiJianBoxCheckTag.equals(cellEvent.getTag())) {
                String state = cellEvent.getResult();
                if ("1".equals(state)) {
                    boxTaken = true;
                    polling = false;
                }
            }
        }

    }

    @Override
    public void navigateTo(Class<?> target) {
        if (!hasView()) {
            return;
        }
        // Until the box is taken, the view shows a message asking the user to take out the parcel
        // and close the cell.
        if (boxTaken) {
            getView().navigateTo(target);
        } else {
            getView().showMessage(0, "请取出包裹并关闭格口");
        }
    }
}
