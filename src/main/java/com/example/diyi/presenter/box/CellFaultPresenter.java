/*
 * Reports a faulty cell and cancels a payment so the user can pick another box, passing each
 * outcome to the view. reportCellFault sends the cell index to the model; both success and failure
 * send the view back to box choice, and failure also writes an alarm log. rechoiceBox shows a
 * blocking dialog while cancelPayment runs, then opens a box on success or closes the page on
 * failure. start plays the re-choice prompt, and stop cancels pending requests.
 */
package com.example.diyi.presenter.box;

import android.content.Context;

import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.OrderDetailView;
import com.example.diyi.mvp.ResultView;
import com.example.diyi.mvp.SetFaultView;
import com.example.diyi.mvp.SetFaultView.CellFaultCallback;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.util.manager.SoundPlayer;

/**
 * 格口故障presenter，属于业务层
 *
 */
public class CellFaultPresenter extends BasePresenter<ResultView,
        SetFaultView> implements OrderDetailView<ResultView> {

    private LoadingDialog loadingDialog;

    public CellFaultPresenter(Context context) {
        super(context);
        // The dialog cannot be closed with the back key or by touching outside it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void reportCellFault(final int boxIndex) {
        if (hasModel()) {
            getModel().setCellFault(boxIndex, new CellFaultCallback<SetCellFaultEntity>() {

                @Override
                public void onSuccess(int code, SetCellFaultEntity entity) {
                    if (hasView()) {
                        getView().gotoBoxChoice();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The failure is logged with the box index and the message, and the user still
                    // goes back to box choice, so a failed report does not block choosing a cell.
                    LogFacade.insertAlarmLog(context, "接口日志",
                            "格口故障", "寄件重选格口,格口:" + boxIndex + ",接口异常:" + msg);
                    if (hasView()) {
                        getView().gotoBoxChoice();
                    }

                }
            });
        }
    }

    @Override
    public void rechoiceBox(String mobile, String cellNo, String failureType) {
        // Shown only if not already visible; both callbacks dismiss it before touching the view.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (hasModel()) {
            getModel().cancelPayment(mobile, cellNo, failureType,
                    new CellFaultCallback<String>() {

                        @Override
                        public void onSuccess(int i, String entity) {
                            // The dialog is dismissed even if the view has detached, so it does
                            // not stay on screen.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (hasView()) {
                                getView().startOpenBox();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (hasView()) {
                                getView().closePage();
                            }
                        }
                    });
        }
    }

    @Override
    public void stop() {
        if (hasModel()) {
            // Cancels any model requests still pending.
            getModel().cancelRequests();
        }
    }


    @Override
    public void start() {
        SoundPlayer.getInstance().play(
                "hintbox/mailRechoice.wav");
    }

    @Override
    public SetFaultView createModel() {
        // Fully qualified because the model class has the same simple name as this presenter.
        return new com.example.diyi.presenter.operation.CellFaultPresenter(context);
    }
}
