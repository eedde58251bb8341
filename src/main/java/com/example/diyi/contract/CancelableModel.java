/*
 * Model contract whose code request answers through CancelCallback, each outcome carrying an int
 * ret next to the String result or message.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseContract;

public interface CancelableModel extends BaseContract {
    void requestCode(CancelCallback<String> cancelCallback);

    void cancel();

    interface CancelCallback<T> {
        void onResult(int ret, T result);
        void onError(int ret, String msg);
    }
}
