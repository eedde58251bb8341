package com.example.diyi.login.presenter;

import android.content.Context;

import com.example.diyi.contract.cabinet.DepositApplyResultView;
import com.example.diyi.contract.cabinet.DepositApplyView;
import com.example.diyi.contract.cabinet.ExpressSendPresenter;
import com.example.diyi.login.verification.DepositApplyModel;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.DepositApplyExpressInEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

/**
 * 暂存选择格口：获取格口数量，申请入库
 */
public class DepositApplyPresenter extends BasePresenter<DepositApplyResultView, DepositApplyView> implements ExpressSendPresenter<DepositApplyResultView> {
    private LoadingDialog loadingDialog;

    public DepositApplyPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public DepositApplyView createModel() {
        return new DepositApplyModel(context);
    }

    @Override
    public void sendExpress(int deviceType, String deliveryId, String deliveryMobile, int num) {
        if (!hasModel()) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        getModel().submitApply(deviceType, deliveryId, deliveryMobile, num, new DepositApplyView.ApplyCallback<DepositApplyExpressInEntity>() {
            @Override
            public void onSuccess(int code, DepositApplyExpressInEntity body) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (hasView()) {
                    getView().showApplyResult(body);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (hasView()) {
                    getView().showMessage(0, message);
                }
            }
        });
    }

    @Override
    public void release() {
        if (hasModel()) {
            getModel().loadCellCounts(new DepositApplyView.ApplyCallback<List<CellCountEntity>>() {
                @Override
                public void onSuccess(int code, List<CellCountEntity> body) {
                    if (hasView()) {
                        getView().showCellCounts(body);
                    }
                }

                // A failed count query is ignored, so earlier counts stay on screen.
                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }
}
