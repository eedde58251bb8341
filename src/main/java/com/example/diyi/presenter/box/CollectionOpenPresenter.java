/*
 * Handles collection of posted orders: listing them for a mobile number, confirming one and
 * opening its cell. queryPostOrders and cancelCollection run their model calls under a blocking
 * loading dialog and pass the result or the error message to the view. openBox stores the order
 * serial and the box found by number, then posts an open request tagged "collOpen". onBoxEvent
 * matches replies by that tag, logs the outcome with the operator and box number, and either moves
 * on or resets loading. onBoxEvent reads the stored box, so it relies on an earlier openBox.
 */
package com.example.diyi.presenter.box;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.operation.PostOrderPresenter;
import com.example.diyi.mvp.CellOpenView;
import com.example.diyi.mvp.PostOrderListView;
import com.example.diyi.mvp.PostOrderView;
import com.example.diyi.mvp.PostOrderView.PostOrderCallback;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;
import app.serial.core.event.CellEvent;

import java.util.List;

public class CollectionOpenPresenter extends BasePresenter<PostOrderListView, PostOrderView> implements
        CellOpenView<PostOrderListView> {
    /**
     * box and orderSerial hold the latest openBox request; onBoxEvent reads them for the log text
     * and for navigation.
     */
    private Box box = null;
    private String collTag = "collOpen";
    private String orderSerial;
    private LoadingDialog loadingDialog;

    public CollectionOpenPresenter(Context context) {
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
    public void queryPostOrders(final String mobile) {
        // Shown only if not already visible, and dismissed in both callbacks before the view is
        // updated.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (hasModel()) {
            getModel().fetchOrderList(mobile, new PostOrderCallback<List<PostOrderEntity>>() {

                @Override
                public void onSuccess(int code, List<PostOrderEntity> postOrderList) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (hasView()) {
                        getView().showPostOrders(postOrderList);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (hasView()) {
                        getView().showMessage(0, msg);
                    }
                }
            });
        }
    }

    @Override
    public PostOrderView createModel() {
        return new PostOrderPresenter(context);
    }

    @Override
    public void openBox(String orderSerial, int boxIndex) {
        this.orderSerial = orderSerial;
        // An unknown box number gives null, so nothing is posted and no open event follows.
        box = BoxFacade.getBoxByNo(boxIndex);
        if (box != null) {
            getModel().postBoxOpenEvent(collTag, box);
        }
    }

    @Override
    public void onBoxEvent(CellEvent cellEvent) {
        if (cellEvent != null) {
            if (collTag.equals(cellEvent.getTag())) {
                // The log line starts with the role name at index 0 and the operator name,
                // followed by the box number and order serial.
                String username = BaseApplication.getInstance().getRoleName(0);
                String operator = BaseApplication.getInstance().getOperatorName();
                String state = cellEvent.getResult();
                if ("0".equals(state)) {// 0,开门成功
                    LogFacade.insertOperateLog(context, "寄件日志", "揽件", username + ":" + operator + "格口打开成功,格口:" + box.getBoxNo() + ",单号" + orderSerial);
                    getView().goToBoxOpened(orderSerial, box.getBoxNo());
                } else {
                    // Any result other than "0" resets the view's loading state and writes an
                    // alarm log instead of an operation log.
                    getView().resetLoading();
                    LogFacade.insertAlarmLog(context, "寄件日志", "揽件", username + ":" + operator + "格口打开失败,格口:" + box.getBoxNo() + ",单号" + orderSerial);
                }
            }
        }
    }

    @Override
    public void cancelCollection(final int boxIndex, String postOrderNo) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (hasModel()) {
            // The order number goes to confirmOrder; on success the view opens the order at the
            // given box index, and on failure the server message is shown.
            getModel().confirmOrder(postOrderNo, new PostOrderCallback<BaseEntity>() {

                @Override
                public void onSuccess(int code, BaseEntity entity) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (hasView()) {
                        getView().openPostOrder(boxIndex);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (hasView()) {
                        getView().showMessage(0, msg);
                    }
                }
            });
        }
    }
}
