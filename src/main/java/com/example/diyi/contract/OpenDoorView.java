/*
 * View contract that shows an error from an int ret and message, and handles a PackageQueryAdapter
 * result.
 */
package com.example.diyi.contract;

import com.example.diyi.adapter.PackageQueryAdapter;
import com.example.diyi.mac.base.BaseView;

public interface OpenDoorView extends BaseView {
    void showErrorMsg(int ret ,String msg);

    void handleResult(PackageQueryAdapter packageQueryAdapter);
}
