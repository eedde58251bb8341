package com.example.diyi.login.presenter;

import android.content.Context;

import com.example.diyi.contract.cabinet.DepositConfirmView;
import com.example.diyi.contract.cabinet.DepositRecordPresenter;
import com.example.diyi.contract.cabinet.ProgressView;
import com.example.diyi.login.verification.DepositConfirmModel;
import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.example.diyi.net.response.DepositConfirmExpressInEntity;
import com.example.diyi.presenter.base2.BasePresenter;

/**
 * 暂存开箱后：确认入库，或取消入库（退款）
 */
public class DepositConfirmPresenter extends BasePresenter<ProgressView, DepositConfirmView> implements DepositRecordPresenter<ProgressView> {

    public DepositConfirmPresenter(Context context) {
        super(context);
    }

    @Override
    public DepositConfirmView createModel() {
        return new DepositConfirmModel(context);
    }

    /**
     * 取消入库；成功后视图缩短倒计时并关闭
     */
    @Override
    public void updateStatus(String orderNo, long time, int status) {
        if (!hasModel()) {
            return;
        }
        getModel().cancelDeposit(orderNo, time, status, new DepositConfirmView.ConfirmCallback<DepositCancelApplyExpressInEntity>() {
            @Override
            public void onSuccess(DepositCancelApplyExpressInEntity body) {
                if (hasView()) {
                    getView().hideKeyboard();
                }
            }

            @Override
            public void onFailure(String message) {
                if (hasView()) {
                    getView().showMessage(0, message);
                }
            }
        });
    }

    /**
     * 确认入库；huoliFlag 为 true 时返回首页，否则继续存放；sqFlag 表示超时自动入库
     */
    @Override
    public void saveSettings(final boolean huoliFlag, final boolean sqFlag, String sqInfo, int mode, long bufferHours) {
        if (!hasModel()) {
            return;
        }
        getModel().confirmDeposit(sqInfo, mode, bufferHours, new DepositConfirmView.ConfirmCallback<DepositConfirmExpressInEntity>() {
            @Override
            public void onSuccess(DepositConfirmExpressInEntity body) {
                if (hasView()) {
                    getView().setButtonEnabled(huoliFlag);
                }
            }

            @Override
            public void onFailure(String message) {
                if (!hasView()) {
                    return;
                }
                if (sqFlag) {
                    getView().showMessage(message);
                } else {
                    getView().showMessage(0, message);
                }
            }
        });
    }
}
