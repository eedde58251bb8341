/*
 * Model contract that submits feedback from two strings with a String result through
 * FeedbackCallback, and shows a notice for a box id.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseContract;

public interface ReportModel extends BaseContract {
    void submitFeedback(String last4, String name, FeedbackCallback<String> feedbackCallback);

    void showNotice2(String boxId);

    interface FeedbackCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }
}
