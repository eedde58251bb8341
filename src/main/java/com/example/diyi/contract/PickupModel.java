/*
 * Model contract that saves and checks a box directly, and runs status query and submit calls
 * whose String result or failure message arrives through BoxStatusCallback.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseContract;

public interface PickupModel extends BaseContract {

    void saveBox(Box box, String message, String mobileNumber);

    void checkBox(Box box, String str);

    void queryBoxStatus(int color, String phone, String mobileNumber, BoxStatusCallback<String> statusCallback);

    /**
     * submitBox takes the apply time as a long first and the boolean flag last before the
     * callback.
     */
    void submitBox(long applyTime, Box box, String phone, boolean boxNumber, BoxStatusCallback<String> statusCallback);

    interface BoxStatusCallback<T> {
        void onSuccess(T result);

        void onFailure(String msg);
    }
}
