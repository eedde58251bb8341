/*
 * Binds a ReceiptView to a RegisterRepository model. It declares only a constructor and
 * createModel, so all other behavior comes from its supertypes.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.contract.BaseContractView;
import com.example.diyi.contract.ExpressOutPresenter;
import com.example.diyi.contract.ReceiptView;
import com.example.diyi.model.impl.RegisterRepository;
import com.example.diyi.presenter.base2.BasePresenter;

public class DeliveryPresenter extends BasePresenter<ReceiptView, BaseContractView> implements ExpressOutPresenter<ReceiptView> {

    public DeliveryPresenter(Context context) {
        super(context);
    }

    @Override
    public BaseContractView createModel() {
        // The returned RegisterRepository serves as the BaseContractView-typed model.
        return new RegisterRepository(context);
    }
}
