/*
 * BaseContract with a fault request typed to SetCellFaultEntity and a String-typed request taking
 * box id, pay type and gate number, both answering through CellFaultCallback.
 */
package com.example.diyi.mvp;

import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.SetCellFaultEntity;

/**
 * 设置故障界面视图
 */
public interface SetFaultView extends BaseContract{
    void setCellFault(int type, CellFaultCallback<SetCellFaultEntity> callback);//设置柜门故障

    void cancelPayment(String boxId, String payType, String gateNo, CellFaultCallback<String> callback);//上报柜门故障

    void cancelRequests();

    interface CellFaultCallback<T> {
        void onSuccess(int code, T t);
        void onFailure(int code, String error);
    }
}
