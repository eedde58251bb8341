/*
 * BaseContract for querying cell state by desk, type and number, splitting a box name into parts,
 * paging desk configurations, and building and playing hint sound lists.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.presenter.base.BaseContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 柜门查询界面视图
 */
public interface CellQueryView extends BaseContract{
    void postBoxEvent(int deskId, int cellType, String cellNo);//查询柜门状态

    String[] getDeskBoxInfo(Box box, List<Box> boxes);//分割舱门名到输入框

    void playHintSounds();

    void stopPlayback();

    void cancelRequests();

    /**
     * page and size select one slice of desk configurations.
     */
    ArrayList<DeskConfig> getDeskConfigs(int page, int size);//加载分页后的桌子信息

    ArrayList<String> buildHintSounds(int deskId, int size, int type);//加载柜门名称
}
