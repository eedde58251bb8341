/*
 * Looks up a customer's posted orders by mobile number through a PostOrderListPresenter model and
 * hands the result to a PostOrderListRefreshView. queryPostOrders shows a loading dialog the user
 * cannot cancel and hides it in either callback. It then shows the list, or a message when the
 * list is empty or the request fails. cancelPendingRequests cancels the list request.
 */
package com.example.diyi.presenter.box;

import android.content.Context;

import com.example.diyi.presenter.operation.PostOrderListPresenter;
import com.example.diyi.mvp.PostOrderListQueryView;
import com.example.diyi.mvp.PostOrderListRefreshView;
import com.example.diyi.mvp.TextInputView;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

public class PostOrderQueryPresenter extends BasePresenter<PostOrderListRefreshView, PostOrderListQueryView> implements TextInputView<PostOrderListRefreshView> {

    /**
     * Made non-cancelable in the constructor, so the user cannot hide it while the query is
     * running.
     */
    private LoadingDialog loadingDialog;

    public PostOrderQueryPresenter(Context context) {
        super(context);
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void cancelPendingRequests() {
        if (hasModel()) {
            getModel().cancelPostOrderList();
        }
    }

    @Override
    public PostOrderListQueryView createModel() {
        return new PostOrderListPresenter(context);
    }

    @Override
    public void queryPostOrders(String mobile) {
        if (hasModel()) {
            // The isShowing check stops a repeated query from showing the dialog a second time.
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().getPostOrderList(mobile, new PostOrderListQueryView.PostOrderListCallback<List<PostOrderEntity>>() {
                @Override
                public void onSuccess(int code, List<PostOrderEntity> postOrderEntityList) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // An empty list is reported to the user as a message instead of being
                        // shown as an empty list.
                        if (postOrderEntityList.size() > 0) {
                            getView().showPostOrderList(postOrderEntityList);
                        } else {
                            getView().showMessage(0,"未查询到寄件信息,请在微信下单后再来寄件");
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // On failure the message from the request is shown as it is.
                        getView().showMessage(0,msg);
                    }
                }
            });
        }
    }
}
