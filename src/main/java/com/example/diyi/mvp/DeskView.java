/*
 * BaseView contract that both pushes data to the view (door numbers, paged desk lists) and reads
 * input back from it (desk and box number, order id, reason), plus navigation and closing.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mac.base.BaseView;

import java.util.ArrayList;

/**
 * 桌子相关界面视图
 */
public interface DeskView extends BaseView {
    void setDoorNumA(String name);

    void setDoorNumB(String code);

    void drawDesks(ArrayList<DeskConfig> list, int page, int totalPages);

    void navigateToCollectConfirm();

    int getDeskNo();

    String getOrderId();

    int getBoxNo();

    String getReason();

    void addDefaultDesk();

    void close();
}
