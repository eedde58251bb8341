/*
 * Takes a context for the inherited presenter base and adds no fields or methods of its own.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.contract.BaseContractView;
import com.example.diyi.presenter.base.BasePresenter;

public class RegisterRepository extends BasePresenter implements BaseContractView {

    public RegisterRepository(Context context) {
        super(context);
    }
}
