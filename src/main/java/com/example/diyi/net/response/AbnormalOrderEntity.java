/*
 * Carries one abnormal order record as nine private fields, each with a getter and setter, plus a
 * toString that prints them all. No accessor validates or converts anything, so whatever is set
 * comes back unchanged. Fields that were never set read as null, 0 or 0L. As a Serializable class,
 * its state is the nine fields below, all of them String or primitive.
 */
package com.example.diyi.net.response;

import java.io.Serializable;

public class AbnormalOrderEntity implements Serializable {

    /**
     * This is the only numeric identifier here. It defaults to 0L until set, so a 0 cannot be told
     * apart from an unset id.
     */
    private long BusinessOrderId;
    private String BillCode;
    private String OutMobile;
    private String CellCode;
    private String InMobile;
    private String InTime;
    private String OutType;
    private String OutTypeDescribe;
    /**
     * A plain int code with no range check; a record whose code was never set reports 0.
     */
    private int ExceptionType;

    public String getBillCode() {
        return BillCode;
    }

    public long getBusinessOrderId() {
        return BusinessOrderId;
    }

    public String getCellCode() {
        return CellCode;
    }

    public int getExceptionType() {
        return ExceptionType;
    }

    public String getInMobile() {
        return InMobile;
    }

    public String getInTime() {
        return InTime;
    }

    public String getOutMobile() {
        return OutMobile;
    }

    public String getOutType() {
        return OutType;
    }

    public String getOutTypeDescribe() {
        return OutTypeDescribe;
    }

    public void setBillCode(String billCode) {
        BillCode = billCode;
    }

    public void setBusinessOrderId(long businessOrderId) {
        BusinessOrderId = businessOrderId;
    }

    public void setCellCode(String cellCode) {
        CellCode = cellCode;
    }

    public void setExceptionType(int exceptionType) {
        ExceptionType = exceptionType;
    }

    public void setInMobile(String inMobile) {
        InMobile = inMobile;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public void setOutMobile(String outMobile) {
        OutMobile = outMobile;
    }

    public void setOutType(String outType) {
        OutType = outType;
    }

    public void setOutTypeDescribe(String outTypeDescribe) {
        OutTypeDescribe = outTypeDescribe;
    }

    /**
     * String fields are wrapped in single quotes but not null-checked. A record with only
     * BusinessOrderId 5 set prints BusinessOrderId=5, BillCode='null', and so on, ending
     * ExceptionType=0}.
     */
    @Override
    public String toString() {
        return "AbnormalOrderEntity{" +
                "BusinessOrderId=" + BusinessOrderId +
                ", BillCode='" + BillCode + '\'' +
                ", OutMobile='" + OutMobile + '\'' +
                ", CellCode='" + CellCode + '\'' +
                ", InMobile='" + InMobile + '\'' +
                ", InTime='" + InTime + '\'' +
                ", OutType='" + OutType + '\'' +
                ", OutTypeDescribe='" + OutTypeDescribe + '\'' +
                ", ExceptionType=" + ExceptionType +
                '}';
    }
}
