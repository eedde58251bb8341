/*
 * View contract extending BaseView that takes a flagged list of AbnormalOrderEntity items and
 * supplies an int count.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.AbnormalOrderEntity;

import java.util.List;

public interface AbnormalListModel extends BaseView {

    void showAbnormalList(boolean isStatus, List<AbnormalOrderEntity> abnormalOrderEntities);

    int getAbnormalCount();

}
