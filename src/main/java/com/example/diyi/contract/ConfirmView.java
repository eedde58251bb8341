/*
 * View contract with one call that shows a dialog for a phone and a box number.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ConfirmView extends BaseView {
    void showDialog(String phone, String boxNumber);
}
