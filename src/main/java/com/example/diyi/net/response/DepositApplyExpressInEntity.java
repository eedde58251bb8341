/*
 * Holds the answer to a request to deposit an item: whether it succeeded and its message, the
 * assigned cell and box codes, an amount, two QR code URLs and a pre-deposit order id. Values are
 * only stored and returned; no method checks or derives anything.
 */
package com.example.diyi.net.response;

import java.io.Serializable;

/**
 * Implements Serializable; every field is a primitive or a String, so instances serialize without
 * extra handling.
 */
public class DepositApplyExpressInEntity implements Serializable {


    /**
     * Amount : 0.0
     * ApplyMsg : my-MY
     * CellSn : my-MY
     * IsApplySuccess : true
     * IsFree : 86227171
     * IsOverTimeFreeUser : 1
     * PreDepositOrderId : 86227171
     * SubsidiaryBoxCode : my-MY
     * SubsidiaryCode : my-MY
     */

    private String AliQrCodeUrl;
    /**
     * A double, so money values such as 0.01 are held in binary floating point and are not exact.
     */
    private double Amount;
    private String ApplyMsg;
    private String CellSn;
    private boolean IsApplySuccess;
    /**
     * IsFree and IsOverTimeFreeUser are ints, not booleans, and the sample comment shows values
     * other than 0 and 1, so callers compare the number rather than test a flag.
     */
    private int IsFree;
    private int IsOverTimeFreeUser;
    /**
     * A long, so order ids beyond the int range fit without truncation.
     */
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
     * Returns the raw int despite the is prefix; the matching setter is named setIsFree.
     */
    public int isFree() {
        return IsFree;
    }

    public boolean isIsApplySuccess() {
        return IsApplySuccess;
    }

    public int isOverTimeFreeUser() {
        return IsOverTimeFreeUser;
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

    public void setIsApplySuccess(boolean isApplySuccess) {
        IsApplySuccess = isApplySuccess;
    }

    public void setIsFree(int isFree) {
        IsFree = isFree;
    }

    public void setIsOverTimeFreeUser(int isOverTimeFreeUser) {
        IsOverTimeFreeUser = isOverTimeFreeUser;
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
