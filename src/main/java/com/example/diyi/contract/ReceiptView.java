/*
 * View contract that adds no methods beyond BaseView.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;

public interface ReceiptView extends BaseView {
}
