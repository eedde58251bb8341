/*
 * Model contract that queries a list of UserOrderSmsInfo by a status string and sends such a list,
 * both through SmsInfoCallback with a typed result or failure message.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.UserOrderSmsInfo;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

public interface SmsModel extends BaseContract {
    void querySmsInfo(String status, SmsInfoCallback<List<UserOrderSmsInfo>> smsInfoCallback);

    void sendSmsInfo(List<UserOrderSmsInfo> userOrderSmsInfo, SmsInfoCallback<BaseEntity> smsInfoCallback);

    interface SmsInfoCallback<T> {
        void onSuccess(T result);

        void onFailure(String msg);
    }
}
