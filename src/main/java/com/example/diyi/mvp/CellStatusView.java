/*
 * BaseContract for desk and box state: posting desk and box events, splitting a cell name into
 * desk and box numbers, paging desk configurations, hint playback and rejecting an order.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 柜门状态查询页面视图
 */
public interface CellStatusView extends BaseContract{
    void postDeskEvent(int deskId, int boxId, String cellNo);//查询柜门状态

    String[] getDeskAndBoxNo(Box curBox, List<Box> data);//分割舱门名到输入框

    void postBoxEvent(Box box, String cells);//刷新柜门显示

    void playNextHint();

    void stopHint();

    /**
     * Returns nothing; the outcome reaches the caller only through the given RejectCallback.
     */
    void rejectOrder(String orderId, String reason, RejectCallback<BaseEntity> callback);//拒收订单

    ArrayList<DeskConfig> getDeskConfigs(int page, int size);//加载分页后的桌子信息

    ArrayList<String> buildHintSounds(int deskId, int size, int type);//加载柜门名称

    /**
     * Delivers the outcome of rejectOrder: onSuccess with the typed body, onFailure with an error
     * text, each tagged with an int.
     */
    interface RejectCallback<T> {
        void onSuccess(int type, T t);
        void onFailure(int type, String error);
    }
}
