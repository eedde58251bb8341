/*
 * BaseView contract through which a presenter shows express companies, sender and collector
 * details, cell availability, order details, weight limits and freights, one setter per result.
 */
package com.example.diyi.mvp;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;

import java.util.ArrayList;
import java.util.List;

public interface ExpressCompanyView extends BaseView{
    /**
     * Takes an ArrayList of the nested ExpressCompaniesBean type from PostOrderDetailEntity, the
     * same element type the dialog method accepts.
     */
    void setExpressCompanies(ArrayList<PostOrderDetailEntity.ExpressCompaniesBean> data);//显示快递公司列表
    void showCompany(String code);//显示验证码

    void showSenderInfo(String type, String code, String info);//显示快递信息

    void showCollectorInfo(String code, String message, String cellName, String type);//显示取货信息

    /**
     * Receives the same List<CellCountEntity> shape that the cell-count callbacks in other
     * contracts deliver.
     */
    void updateCellAvailability(List<CellCountEntity> data);//显示各格口数量

    void showOrderDetail(String code, PostOrderDetailEntity data);//显示订单详情

    void showExpressCompanyDialog(ArrayList<PostOrderDetailEntity.ExpressCompaniesBean> companies, boolean flag);//展示可快递公司选择列表

    void showWeightLimits(String type, String message, String cellName);//展示箱信息

    void showFreights(String type, String cellName, String status);//展示柜体信息

    void setOrderId(String message);//显示消息

    void disableConfirmButton();
}
