/*
 * BaseContract with two callback-based requests, one typed to SetCellFaultEntity and one to
 * String, plus a method to cancel them.
 */
package com.example.diyi.mvp;

import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.SetCellFaultEntity;

/**
 * 故障提交页面视图
 */
public interface FaultSubmitView extends BaseContract{
    void setCellFault(int type, CellFaultCallback<SetCellFaultEntity> callback);//提交柜子故障

    /**
     * Six arguments go out as one request; the String result or an error comes back through
     * CellFaultCallback.
     */
    void openCellByPayment(int id, String pwd, String code, String type, String detail, CellFaultCallback<String> callback);//提交柜子故障详情

    void cancelCellRequests();

    interface CellFaultCallback<T> {
        void onSuccess(int code, T t);
        void onFailure(int code, String error);
    }
}
