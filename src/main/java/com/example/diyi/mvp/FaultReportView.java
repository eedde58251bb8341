/*
 * Presenter contract for a view of type V that selects a box by type, submits a refusal with cell
 * number and message, handles CellEvent and resumes.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 故障上报界面视图
 */
public interface FaultReportView<V extends BaseView> extends Presenter<V> {
    void selectBox(int type);//显示故障状态

    void submitRefuse(int type, String cellNo, String message);//上报故障，并提交故障详情

    void onBoxEvent(app.serial.core.event.CellEvent event);

    void resume();
}
