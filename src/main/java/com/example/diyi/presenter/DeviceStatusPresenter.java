package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.contract.MessageView;
import com.example.diyi.contract.OrderStatusPresenter;
import com.example.diyi.contract.SessionModel;
import com.example.diyi.model.impl.ServicePhonePresenter;
import com.example.diyi.presenter.base2.BasePresenter;

public class DeviceStatusPresenter extends BasePresenter<MessageView, SessionModel> implements OrderStatusPresenter<MessageView> {

    public DeviceStatusPresenter(Context context) {
        super(context);
    }

    @Override
    public void refreshOrders() {
        getView().showMessage(getModel().getServicePhone());
    }

    @Override
    public SessionModel createModel() {
        return new ServicePhonePresenter(context);
    }
}
