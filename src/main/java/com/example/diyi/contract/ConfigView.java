/*
 * View contract supplying hint, serial number, box name and separate min and max length values,
 * plus prompt, loading and destroy calls.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ConfigView extends BaseView {
    void showLoading2();

    String getHint();

    String getSerialNo();

    int getMaxLength();

    String getBoxName();

    int getMinLength();

    void showPrompt(String message);

    void onDestroy2();
}
