/*
 * Holds the result of a pickup request: a success flag, a message, cell and box code strings and a
 * long pre-send order id, each behind a plain getter and setter.
 */
package com.example.diyi.net.response;

public class ApplyExpressOutEntity {

    /**
     * Exposed through isIsApplySuccess and setIsApplySuccess, so its property name keeps the Is
     * prefix, unlike the isApplySuccess pair in ApplyExpressOutByPasswordEntity.
     */
    private boolean IsApplySuccess;
    private String ApplyMsg;
    private String CellSn;
    private String SubsidiaryCode;
    private String SubsidiaryBoxCode;
    /**
     * Reads 0L until set, so a 0 means either unset or an explicit zero.
     */
    private long PreSendOrderId;

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public long getPreSendOrderId() {
        return PreSendOrderId;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public boolean isIsApplySuccess() {
        return IsApplySuccess;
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

    public void setPreSendOrderId(long preSendOrderId) {
        PreSendOrderId = preSendOrderId;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }
}
