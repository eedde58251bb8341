/*
 * View contract that enables controls and shows a flagged list of BackEndOrderEntity rows, and
 * supplies the phone, deliverer id, pick state, code and start and end times as long values.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.BackEndOrderEntity;

import java.util.List;

public interface PickupView extends BaseView {
    void setEnabled(boolean isStatus);

    void showOrders(boolean isStatus, List<BackEndOrderEntity.RowsBean> rowsBean);

    void hideProgress();

    String getPhone();

    String getDelivererId();

    int getPickState();

    String getCode();

    long getStartTime();

    long getEndTime();

}
