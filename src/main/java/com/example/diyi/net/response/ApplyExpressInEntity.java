/*
 * Holds the result of an apply request: a success flag, a message, three cell or box code strings
 * and a long order id, each behind a plain getter and setter.
 */
package com.example.diyi.net.response;

public class ApplyExpressInEntity {

    /**
     * The is/set pair below names this property applySuccess, dropping the Is prefix from the
     * field name; it reads false until set.
     */
    private boolean IsApplySuccess;
    private String ApplyMsg;
    private String CellSn;
    private String SubsidiaryCode;
    private String SubsidiaryBoxCode;
    /**
     * A long here, so an unset id reads 0L.
     */
    private long OrderId;

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public String getCellSn() {
        return CellSn;
    }

    public long getOrderId() {
        return OrderId;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public boolean isApplySuccess() {
        return IsApplySuccess;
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

    public void setOrderId(long orderId) {
        OrderId = orderId;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }
}
