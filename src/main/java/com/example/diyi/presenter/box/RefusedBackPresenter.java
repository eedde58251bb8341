/*
 * Drives the returned-parcel flow: opening a chosen cell and submitting a refusal. selectBox looks
 * up the box by number and posts an open request tagged "RefusedBack". onBoxEvent matches that tag
 * and sends the view to the opened screen on result "0", or shows a failure message otherwise.
 * submitRefuse sends the box index, price and reason under a blocking dialog and goes to
 * confirmation only when the returned entity reports success.
 */
package com.example.diyi.presenter.box;

import android.content.Context;

import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.presenter.operation.RejectOrderPresenter;
import com.example.diyi.mvp.ExpressOutView;
import com.example.diyi.mvp.ExpressOutView.RefusedBackCallback;
import com.example.diyi.mvp.FaultReportView;
import com.example.diyi.mvp.ProgressView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;
import app.serial.core.event.CellEvent;

/**
 * 退件item选择和结果通知presenter，属于业务层
 */
public class RefusedBackPresenter extends BasePresenter<ProgressView, ExpressOutView>
        implements
        FaultReportView<ProgressView> {
    /**
     * Holds the box from the latest selectBox; onBoxEvent reads its number, so a selectBox must
     * come first.
     */
    private Box box = null;
    private String refusedTag = "RefusedBack";

    private LoadingDialog loadingDialog;

    public RefusedBackPresenter(Context context) {
        super(context);
        // The dialog cannot be closed with the back key or by touching outside it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void resume() {
        if (hasModel()) {
            // Cancels any model requests still pending.
            getModel().cancelRequests();
        }
    }


    @Override
    public void selectBox(int boxIndex) {
        box = BoxFacade.getBoxByNo(boxIndex);
        // An unknown box number gives null, so nothing is posted and no open event follows.
        if (box != null) {
            getModel().postBoxOpenEvent(refusedTag, box);
        }
    }


    @Override
    public void submitRefuse(int boxIndex, String price, String reason) {
        if (hasModel()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            getModel().rejectOrder(boxIndex, price, reason, new RefusedBackCallback<BaseEntity>() {

                @Override
                public void onSuccess(int code, BaseEntity entity) {
                    if (hasView()) {
                        // The dialog is dismissed only when a view is attached.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A successful call can still carry a failed execution result; in that
                        // case the entity's message is shown and the view stays put.
                        if (entity.isExcuteResult()) {
                            getView().jumpToConfirm();
                        } else {
                            getView().showMessage(0, entity.getExcuteMsg());
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        getView().showMessage(0, msg);
                    }
                }
            });
        }
    }

    @Override
    public ExpressOutView createModel() {
        return new RejectOrderPresenter(context);
    }

    @Override
    public void onBoxEvent(CellEvent cellEvent) {
        if (cellEvent != null) {
            if (refusedTag.equals(cellEvent.getTag())) {
                String state = cellEvent.getResult();
                if ("0".equals(state)) {// 0,开门成功
                    getView().jumpToBoxOpened(box.getBoxNo());
                } else {
                    // Any result other than "0" shows an open-failed message, and the user stays
                    // on the current screen.
                    getView().showMessage(0, "格口打开失败");
                }
            }
        }
    }
}
