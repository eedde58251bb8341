/*
 * Holds the answer to a request for a password pickup: a success flag and message, the cell and
 * box codes, whether payment is needed with its amount, description and two QR code URLs, and both
 * a deposit order id and a pre-deposit order id. Values are stored and returned unchanged.
 */
package com.example.diyi.net.response;

import java.io.Serializable;

/**
 * Serializable like the deposit-in answer; all fields are primitives or Strings.
 */
public class DepositApplyExpressOutByPasswordEntity implements Serializable {

    /**
     * Amount : 0.0
     * ApplyMsg : 1
     * CellSn : 12
     * DepositOrderId : 4522384327749632
     * IsApplySuccess : true
     * IsNeedPay : false
     * PayDescription : 1
     * PreDepositOrderId : 4522384327749632
     * SubsidiaryBoxCode : 2
     * SubsidiaryCode : 2
     */

    private String AliQrCodeUrl;
    private double Amount;
    private String ApplyMsg;
    private String CellSn;
    /**
     * Long because ids such as the sample 4522384327749632 exceed the int maximum of 2147483647.
     */
    private long DepositOrderId;
    private boolean IsApplySuccess;
    private boolean IsNeedPay;
    private String PayDescription;
    private long PreDepositOrderId;
    private String SubsidiaryBoxCode;
    private String SubsidiaryCode;
    private String WxQrCodeUrl;

    public String getAliQrCodeUrl() {
        return AliQrCodeUrl;
    }

    public double getAmount() {
        return Amount;
    }

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public long getDepositOrderId() {
        return DepositOrderId;
    }

    public String getPayDescription() {
        return PayDescription;
    }

    public long getPreDepositOrderId() {
        return PreDepositOrderId;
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

    /**
     * Named isApplySuccess, unlike the isIsApplySuccess form in the deposit-in answer, so the two
     * classes cannot be read through one getter name.
     */
    public boolean isApplySuccess() {
        return IsApplySuccess;
    }

    /**
     * IsNeedPay starts false, so an answer that never sets it reads as needing no payment.
     */
    public boolean isNeedPay() {
        return IsNeedPay;
    }

    public void setAliQrCodeUrl(String aliQrCodeUrl) {
        AliQrCodeUrl = aliQrCodeUrl;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyMsg(String applyMsg) {
        ApplyMsg = applyMsg;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setDepositOrderId(long depositOrderId) {
        DepositOrderId = depositOrderId;
    }

    public void setIsApplySuccess(boolean isApplySuccess) {
        IsApplySuccess = isApplySuccess;
    }

    public void setIsNeedPay(boolean isNeedPay) {
        IsNeedPay = isNeedPay;
    }

    /**
     * setIsNeedPay and setNeedPay both write IsNeedPay; whichever runs last decides what isNeedPay
     * returns.
     */
    public void setNeedPay(boolean needPay) {
        IsNeedPay = needPay;
    }

    public void setPayDescription(String payDescription) {
        PayDescription = payDescription;
    }

    public void setPreDepositOrderId(long preDepositOrderId) {
        PreDepositOrderId = preDepositOrderId;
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


}
