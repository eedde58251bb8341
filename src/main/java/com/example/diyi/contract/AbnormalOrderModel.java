/*
 * Model contract extending BaseContract whose four operations return void and deliver their
 * outcome through the nested generic AbnormalCallback, as a typed value or a failure message.
 */
package com.example.diyi.contract;

import com.example.diyi.net.response.AbnormalOrderEntity;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

public interface AbnormalOrderModel extends BaseContract {
    void queryAbnormalList(int limit, AbnormalCallback<List<AbnormalOrderEntity>> abnormalCallback);

    void queryAbnormalCount(AbnormalOrderEntity abnormalOrderEntity, AbnormalCallback<Long> abnormalCallback);

    void processAbnormal(AbnormalOrderEntity abnormalOrderEntity, String text, AbnormalCallback<String> abnormalCallback);

    void submitAbnormal(AbnormalOrderEntity abnormalOrderEntity, String text, AbnormalCallback<String> abnormalCallback);

    /**
     * Each operation fixes T on its own: a list of entities for the list query, a Long for the
     * count, and a String for processing and submitting.
     */
    interface AbnormalCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }
}
