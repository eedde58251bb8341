package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

/**
 * 包裹查询界面视图
 */
public interface BoxQueryView extends BaseContract {
    /**
     * Same argument shape as CellQueryView.postBoxEvent, keyed by desk id, cell type and number.
     */
    void postBoxEvent(int deskId, int cellType, String boxNo);//查询包裹

    String[] getDeskBoxInfo(Box box, List<Box> boxes);//分割舱门名到输入框
}
