/*
 * Model contract that saves a box order and checks box state directly, and runs cell-fault and
 * pickup submission calls whose outcome arrives through BoxCallback.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseContract;

public interface SendCodeModel extends BaseContract {
    void saveBoxOrder(Box box, String mobileNumber, String verificationCode);

    void checkBoxState(Box box, String phone);

    /**
     * The result reaches the caller through BoxCallback.
     */
    void setCellFault(int cellId, String orderNo, String cellNo, int type, BoxCallback<String> boxCallback);

    /**
     * submitPickup takes an apply time as a long, the Box and phone, an int code and a boolean
     * flag, in that order, with a String result.
     */
    void submitPickup(long applyTime, Box box, String phone, int boxCode, boolean isStatus, BoxCallback<String> boxCallback);

    interface BoxCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }
}
