/*
 * View contract that shows an empty state and toggles loading.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;

public interface LoadingView extends BaseView {
    void showEmpty();
    void setLoading(boolean loading);
}
