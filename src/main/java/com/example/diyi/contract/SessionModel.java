/*
 * Model contract with one getter that returns a service phone string.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseContract;

public interface SessionModel extends BaseContract {
    String getServicePhone();
}
