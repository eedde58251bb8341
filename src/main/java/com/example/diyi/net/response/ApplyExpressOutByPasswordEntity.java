/*
 * Holds the result of a pickup request by password. It carries a success flag and message, cell
 * and box codes, a pre-send order id, and receiver and parcel details. It also carries payment
 * fields: a need-pay flag, a pay order number, an amount, a description and two QR code URL
 * strings. No accessor checks or links these values, so IsNeedPay being true does not force the
 * payment fields to be filled, and unset ones read null, 0 or false.
 */
package com.example.diyi.net.response;

import java.io.Serializable;

public class ApplyExpressOutByPasswordEntity implements Serializable {

    /**
     * Accessed as isApplySuccess/setApplySuccess, the same property name as in
     * ApplyExpressInEntity.
     */
    private boolean IsApplySuccess;
    private String ApplyMsg;
    private String CellSn;
    private String SubsidiaryCode;
    private String SubsidiaryBoxCode;
    private long PreSendOrderId;
    private boolean IsNeedPay;
    private String PayOrderNo;
    /**
     * A double, so a sum such as 0.1 plus 0.2 is held as a binary approximation rather than
     * exactly 0.3.
     */
    private double Amount;
    private String PayDescription;
    private String ReceiverMobile;
    private String ExpressNo;
    private int ExpressCompanyId;
    /**
     * A plain int code with no range check; an unset value reads 0, the same as an explicit code
     * 0.
     */
    private int ApplyFailureType;
    /**
     * A String here, unlike the long PreSendOrderId above, so it can hold non-numeric text and is
     * compared with equals rather than ==.
     */
    private String OrderId;

    public String getAliQrCodeUrl() {
        return AliQrCodeUrl;
    }

    public double getAmount() {
        return Amount;
    }

    public int getApplyFailureType() {
        return ApplyFailureType;
    }

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public int getExpressCompanyId() {
        return ExpressCompanyId;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getPayDescription() {
        return PayDescription;
    }

    public String getPayOrderNo() {
        return PayOrderNo;
    }

    public long getPreSendOrderId() {
        return PreSendOrderId;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public String getWxQrCodeUrl() {
        return WxQrCodeUrl;
    }

    public boolean isApplySuccess() {
        return IsApplySuccess;
    }

    public boolean isNeedPay() {
        return IsNeedPay;
    }

    public void setAliQrCodeUrl(String aliQrCodeUrl) {
        AliQrCodeUrl = aliQrCodeUrl;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyFailureType(int applyFailureType) {
        ApplyFailureType = applyFailureType;
    }

    public void setApplyMsg(String applyMsg) {
        ApplyMsg = applyMsg;
    }

    public void setApplySuccess(boolean applySuccess) {
        IsApplySuccess = applySuccess;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setExpressCompanyId(int expressCompanyId) {
        ExpressCompanyId = expressCompanyId;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public void setNeedPay(boolean needPay) {
        IsNeedPay = needPay;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPayDescription(String payDescription) {
        PayDescription = payDescription;
    }

    public void setPayOrderNo(String payOrderNo) {
        PayOrderNo = payOrderNo;
    }

    public void setPreSendOrderId(long preSendOrderId) {
        PreSendOrderId = preSendOrderId;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }

    public void setWxQrCodeUrl(String wxQrCodeUrl) {
        WxQrCodeUrl = wxQrCodeUrl;
    }

    /**
     * Declared after the methods, which Java allows; the getters and setters above still reach
     * this field and AliQrCodeUrl below.
     */
    private String WxQrCodeUrl;

    private String AliQrCodeUrl;
}
