package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.contract.ScanModel;
import com.example.diyi.contract.TimerPresenter;
import com.example.diyi.contract.TipView;
import com.example.diyi.model.impl.ForgotPasswordPresenter;
import com.example.diyi.presenter.base2.BasePresenter;

public class CardReadPresenter extends BasePresenter<TipView, ScanModel> implements TimerPresenter<TipView> {

    public CardReadPresenter(Context context) {
        super(context);
    }

    @Override
    public void onTimeout() {
        if (hasModel()) {
            getModel().requestRegisterQrCode(new ScanModel.SmsCallback<String>() {
                @Override
                public void onSuccess(String tel) {
                    if (hasView() && tel != null && tel.length() > 1) {
                        getView().showPickupCode(tel);
                    }
                }

                @Override
                public void onFailure(String errorCode) {
                    if (hasView()) {
                        getView().showMessage(0, errorCode);
                    }
                }
            });
        }
    }

    @Override
    public void onFinish() {
        if (hasModel()) {
            getModel().resetCountdown();
        }
    }

    @Override
    public ScanModel createModel() {
        return new ForgotPasswordPresenter(context);
    }
}
