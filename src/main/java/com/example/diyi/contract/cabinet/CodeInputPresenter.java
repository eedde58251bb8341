/*
 * Presenter contract, bound to a BaseView subtype, that requests a code for a phone number,
 * submits it, and is told when the code was sent or failed.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * Presenter for the code-input flow.
 */
public interface CodeInputPresenter<V extends BaseView> extends Presenter<V> {
    void requestCode(String phoneNumber);
    void submitCode(String phoneNumber, String code);
    void onCodeSent();
    void onCodeError();
}
