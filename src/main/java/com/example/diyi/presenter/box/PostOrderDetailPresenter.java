/*
 * Loads the post-order detail and the fee for each cell size in the send-parcel flow. setCode
 * fetches the detail for a mobile number under a blocking dialog and fills in sender, receiver,
 * company, order id, weight limits and fees, and may ask the user to pick an express company.
 * selectExpressCompany fetches again with a verify code and hands the entity to the view.
 * requestOrderDetail fetches cell counts to update availability. init plays the choose-box prompt,
 * and release cancels pending requests.
 */
package com.example.diyi.presenter.box;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.diyi.R;
import com.example.diyi.mvp.CellCountView;
import com.example.diyi.mvp.CellCountView.PostOrderDetailCallback;
import com.example.diyi.mvp.ExpressCompanyView;
import com.example.diyi.mvp.PickUpView;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.net.response.PostOrderDetailEntity.DetailBySmartboxFeeBean;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.util.manager.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

public class PostOrderDetailPresenter extends BasePresenter<ExpressCompanyView, CellCountView> implements PickUpView<ExpressCompanyView> {


    private LoadingDialog loadingDialog;
    /**
     * Holds the fee list from the most recent successful setCode.
     */
    private List<DetailBySmartboxFeeBean> detailFees;

    public PostOrderDetailPresenter(Context context) {
        super(context);
        // The dialog cannot be closed with the back key or by touching outside it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void release() {
        if (hasModel()) {
            getModel().cancelRequests();
        }
    }

    @Override
    public void init() {
        SoundPlayer.getInstance().play("hintbox/mailChoiceBox.wav");
    }

    private MediaPlayer mediaPlayer;

    @Override
    public void releaseMediaPlayer() {
        // Resets, releases and then nulls the player, so a second call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setCode(String mobile) {
        if (hasModel()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            getModel().fetchPostDetail(mobile, new PostOrderDetailCallback<PostOrderDetailEntity>() {

                @Override
                public void onSuccess(int code, PostOrderDetailEntity entity) {
                    if (hasView()) {
                        // The dialog is dismissed only when a view is attached; otherwise it stays
                        // shown.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        getView().showSenderInfo(entity.getSenderName(), entity.getSenderMobile(), entity.getSenderCity());
                        getView().showCollectorInfo(entity.getReceiverName(), entity.getReceiverMobile(), entity.getReceiverCity(), entity.getReceiverFullAddress());
                        getView().showCompany(entity.getExpressCompanyName());
                        getView().setOrderId(entity.getPostOrderId());
                        detailFees = entity.getDetailBySmartboxFee();
                        // Needs more than two fee entries. Each entry of cell type 1, 2 or 3 fills
                        // one weight and price pair, a later entry of the same type overwrites an
                        // earlier one, and any missing type stays "0".
                        if (detailFees != null && detailFees.size() > 2) {
                            String price3 = "0", weight3 = "0";
                            String price2 = "0", weight2 = "0";
                            String price1 = "0", weight1 = "0";
                            for (int i = 0; i < detailFees.size(); i++) {
                                if (detailFees.get(i).getCellType() == 1) {
                                    weight1 = String.valueOf(detailFees.get(i).getMaxWeight());
                                    price1 = String.valueOf(detailFees.get(i).getPostFee());
                                }
                                if (detailFees.get(i).getCellType() == 2) {
                                    weight2 = String.valueOf(detailFees.get(i).getMaxWeight());
                                    price2 = String.valueOf(detailFees.get(i).getPostFee());
                                }
                                if (detailFees.get(i).getCellType() == 3) {
                                    weight3 = String.valueOf(detailFees.get(i).getMaxWeight());
                                    price3 = String.valueOf(detailFees.get(i).getPostFee());
                                }
                            }
                            // Passed largest type first: type 3, then 2, then 1. For example,
                            // entries of types 1, 2 and 3 fill weight1, weight2 and weight3, and
                            // they are sent as (weight3, weight2, weight1).
                            getView().showWeightLimits(weight3, weight2, weight1);
                            getView().showFreights(price3, price2, price1);
                        }
                        //设置快递公司
                        getView().setExpressCompanies((ArrayList) entity.getExpressCompanies());
                        // An isSupport value of 2 opens the express-company picker with the second
                        // argument false.
                        if (entity.getIsSupport() == 2) {
                            getView().showExpressCompanyDialog((ArrayList) entity.getExpressCompanies(), false);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // On failure the confirm button is disabled, and the message has the
                        // contact-the-administrator string appended.
                        getView().disableConfirmButton();
                        getView().showMessage(0, msg + context.getString(R.string.pm_please_contact_admin));
                    }
                }
            });
        }
    }

    @Override
    public CellCountView createModel() {
        return new com.example.diyi.presenter.operation.PostOrderDetailPresenter(context);
    }

    @Override
    public void selectExpressCompany(String mobile, String verifyCode, final String verifyPhone) {
        if (hasModel()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            getModel().fetchPostDetailByExpress(mobile, verifyCode, new PostOrderDetailCallback<PostOrderDetailEntity>() {

                @Override
                public void onSuccess(int code, PostOrderDetailEntity entity) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (hasView()) {
                        getView().showOrderDetail(verifyPhone, entity);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // On failure the dialog is dismissed and the view is not told.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void requestOrderDetail() {
        if (hasModel()) {
            // Runs without the loading dialog; a failure is ignored, so the view keeps whatever
            // availability it showed before.
            getModel().fetchCellCounts(new PostOrderDetailCallback<List<CellCountEntity>>() {

                @Override
                public void onSuccess(int code, List<CellCountEntity> cellCounts) {
                    if (hasView()) {
                        getView().updateCellAvailability(cellCounts);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

}
