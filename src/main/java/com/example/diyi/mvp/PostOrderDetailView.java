/*
 * BaseView contract a presenter uses to push results to the view. Its parameter types match the
 * responses ExpressOutByPasswordView delivers, so each callback result there has a display method
 * here.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.net.response.SmartBoxExpressCompanyEntity;

import java.util.List;

public interface PostOrderDetailView extends BaseView{
    void onOrderSuccess(PostOrderDetailEntity detail);
    void showExpressCompanies(List<SmartBoxExpressCompanyEntity> companies);

    /**
     * Takes the failure code and message together with the cell quantity, company name and box
     * name for the display.
     */
    void showPickUpFailed(String code, String message, int cellQty, String companyName, String boxName);//快递信息
    void showCellCounts(List<CellCountEntity> counts);
    void showQrCode(String message);
    /**
     * Receives the ApplyExpressOutByPasswordEntity response alongside the QR string.
     */
    void gotoPayQrCode(String qrCode, ApplyExpressOutByPasswordEntity result);
    void showPickUpSuccess(Box box, String boxName, String expressNum);
    void showLoading(String message);
}
