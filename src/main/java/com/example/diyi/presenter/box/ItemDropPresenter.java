/*
 * Drives the drop step of a paid item send: it opens a cell through a CellFaultPresenter2 model
 * and passes the results on to a SettingsView. dropItem shows a loading dialog the user cannot
 * cancel, asks the model to open the cell, and hides the dialog in both callbacks. On success the
 * view navigates on. On failure an alarm is logged and the view sends its own open-box command.
 * reportCellFault submits a fault for one cell and closes the page whether or not the call
 * succeeds. With no model attached, every request method does nothing.
 */
package com.example.diyi.presenter.box;

import android.content.Context;

import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.operation.CellFaultPresenter2;
import com.example.diyi.mvp.CellActionView;
import com.example.diyi.mvp.FaultSubmitView;
import com.example.diyi.mvp.SettingsView;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.manager.SoundPlayer;
import com.example.diyi.view.dialog.LoadingDialog;

public class ItemDropPresenter extends BasePresenter<SettingsView, FaultSubmitView> implements CellActionView<SettingsView> {

    /**
     * Used only by dropItem. The constructor makes it non-cancelable, so back presses or outside
     * touches cannot hide it while a request is running.
     */
    private LoadingDialog loadingDialog;

    public ItemDropPresenter(Context context) {
        super(context);
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void cancelPendingRequests() {
        if (hasModel()) {
            getModel().cancelCellRequests();
        }
    }

    @Override
    public void playMailOkSound() {
        SoundPlayer.getInstance().play("hintbox/mailOk.wav");
    }

    @Override
    public void dropItem(int i, String packageNo, String mobile, String orderNo, String boxNo) {
        if (hasModel()) {
            // The isShowing check stops a second show when dropItem runs again before the earlier
            // callback has arrived.
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().openCellByPayment(i, packageNo, mobile, orderNo, boxNo, new FaultSubmitView.CellFaultCallback() {
                @Override
                public void onSuccess(int i, Object object) {
                    // Passes the payload on to onDropSuccess as a String, which is the type that
                    // method takes.
                    onDropSuccess(i, (String) object);
                }

                public void onDropSuccess(int code, String object) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        getView().navigateAfterBoxing();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // The interface error is written to the alarm log before the view falls
                        // back to sending the open command itself.
                        LogFacade.insertAlarmLog(context, "接口日志", "物品投柜",
                                "接口异常:" + msg);
                        getView().sendOpenBoxCommand();
                    }
                }
            });
        }
    }

    @Override
    public void reportCellFault(int cellNo) {
        if (hasModel()) {
            // The callback is typed to SetCellFaultEntity, but only the fact of success is used.
            getModel().setCellFault(cellNo, new FaultSubmitView.CellFaultCallback<SetCellFaultEntity>() {
                @Override
                public void onSuccess(int code, SetCellFaultEntity setCellFaultEntity) {
                    if (hasView()) {
                        getView().closePage();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The failure is logged with the cell number, and then the page closes exactly
                    // as it does on success.
                    LogFacade.insertAlarmLog(context, "接口日志", "格口故障",
                            "寄件完成确认,格口:" + cellNo + ",接口异常:" + msg);
                    if (hasView()) {
                        getView().closePage();
                    }
                }
            });
        }
    }

    @Override
    public FaultSubmitView createModel() {
        return new CellFaultPresenter2(context);
    }
}
