/*
 * Presenter contract, generic in a BaseView subtype, that controls scanning, initial data, loading
 * and submit, and exposes a timeout as a long, the KuaiDiVO entries as an ArrayList, and the
 * current Box.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

import java.util.ArrayList;

public interface KuaiDiPresenter<V extends BaseView> extends Presenter<V> {
    void resumeScan();

    void stopScan();

    void initData();

    void onNoBoxSelected();

    void showLoading();

    void showCompany(String status);

    void onSubmit();

    long getTimeout();

    ArrayList<KuaiDiVO> getKuaiDiEntries();

    Box getBox();
}
