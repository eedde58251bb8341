/*
 * View contract with one call that shows a pickup code string.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface TipView extends BaseView {
    void showPickupCode(String pickupCode);
}
