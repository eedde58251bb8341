package com.example.diyi.mvp;

import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mac.base.BaseView;

import java.util.ArrayList;

/**
 * 桌子相关界面视图
 */
public interface DeskView extends BaseView {
    void showDeskName(String name);

    void showDeskCode(String code);

    /**
     * Same paging triple as DeskConfigView: list, current page, total pages.
     */
    void showDeskConfigs(ArrayList<DeskConfig> list, int page, int totalPages);

    void showDeskEmpty();

    int getPage();

    String getDeskName();

    int getPageSize();

    String getDeskCode();

    void reload();

    void showLoading();
}
