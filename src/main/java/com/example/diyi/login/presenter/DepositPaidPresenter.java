package com.example.diyi.login.presenter;

import android.content.Context;

import com.example.diyi.contract.cabinet.CancelQueryView;
import com.example.diyi.contract.cabinet.DepositQueryPresenter;
import com.example.diyi.contract.cabinet.LoadingView;
import com.example.diyi.login.verification.DepositCancelModel;
import com.example.diyi.net.response.DepositApplyPaidEntity;
import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.example.diyi.presenter.base2.BasePresenter;

/**
 * 暂存支付：轮询支付状态，返回时取消入库申请
 */
public class DepositPaidPresenter extends BasePresenter<LoadingView, CancelQueryView> implements DepositQueryPresenter<LoadingView> {

    public DepositPaidPresenter(Context context) {
        super(context);
    }

    @Override
    public CancelQueryView createModel() {
        return new DepositCancelModel(context);
    }

    /**
     * 查询是否已支付；未支付或查询失败时视图继续轮询
     */
    @Override
    public void queryDeposit(String deptId, long timestamp) {
        if (!hasModel()) {
            return;
        }
        getModel().queryPaidApply(deptId, timestamp, new CancelQueryView.QueryCallback<DepositApplyPaidEntity>() {
            @Override
            public void onSuccess(int code, DepositApplyPaidEntity body) {
                if (hasView()) {
                    getView().setLoading(body.isIsPaid());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (hasView()) {
                    getView().setLoading(false);
                }
            }
        });
    }

    /**
     * 取消入库申请；requery 为 true 时（用户返回）成功后回到格口选择
     */
    @Override
    public void queryDepositWithFlag(final boolean requery, String deptId, long timestamp) {
        if (!hasModel()) {
            return;
        }
        getModel().queryCancelApply(deptId, timestamp, new CancelQueryView.QueryCallback<DepositCancelApplyExpressInEntity>() {
            @Override
            public void onSuccess(int code, DepositCancelApplyExpressInEntity body) {
                if (requery && hasView()) {
                    getView().showEmpty();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (requery && hasView()) {
                    getView().showMessage(0, message);
                }
            }
        });
    }
}
