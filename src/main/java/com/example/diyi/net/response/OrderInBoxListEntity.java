/*
 * Holds one row of a parcel list: cell number, courier name and logo, express-in operator mobile,
 * express-in time, tracking number, password, receiver mobile, message status and linger data.
 * Each field has a plain getter and setter with no checks, so unset strings are null and unset
 * numbers and flags are zero or false. Unlike OrderInBoxEntity, it has the operator mobile but no
 * allow-out flag, company id or order state.
 */
package com.example.diyi.net.response;

public class OrderInBoxListEntity {


    private String CellSn;
    private String ExpressCompanyLogo;
    private String ExpressCompanyName;
    private String ExpressInOperatorMobile;
    private String ExpressInTime;
    private String ExpressNo;
    /**
     * Its accessors are isIsLinger and setIsLinger, so the bean property is isLinger, not linger
     * as in OrderInBoxEntity.
     */
    private boolean IsLinger;
    private String LingerDuration;
    /**
     * Stays 0 until set; MsgSendStatusCn holds a separate text form that nothing here derives from
     * it.
     */
    private int MsgSendStatus;
    private String MsgSendStatusCn;
    private String Password;
    private String ReceiverMobile;
    /**
     * A primitive long, reading 0 when never set.
     */
    private long SendOrderId;

    public String getCellSn() {
        return CellSn;
    }

    public String getExpressCompanyLogo() {
        return ExpressCompanyLogo;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public String getExpressInOperatorMobile() {
        return ExpressInOperatorMobile;
    }

    public String getExpressInTime() {
        return ExpressInTime;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getLingerDuration() {
        return LingerDuration;
    }

    public int getMsgSendStatus() {
        return MsgSendStatus;
    }

    public String getMsgSendStatusCn() {
        return MsgSendStatusCn;
    }

    public String getPassword() {
        return Password;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public long getSendOrderId() {
        return SendOrderId;
    }

    public boolean isIsLinger() {
        return IsLinger;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setExpressCompanyLogo(String expressCompanyLogo) {
        ExpressCompanyLogo = expressCompanyLogo;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        ExpressCompanyName = expressCompanyName;
    }

    public void setExpressInOperatorMobile(String expressInOperatorMobile) {
        ExpressInOperatorMobile = expressInOperatorMobile;
    }

    public void setExpressInTime(String expressInTime) {
        ExpressInTime = expressInTime;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public void setIsLinger(boolean isLinger) {
        IsLinger = isLinger;
    }

    public void setLingerDuration(String lingerDuration) {
        LingerDuration = lingerDuration;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        MsgSendStatus = msgSendStatus;
    }

    public void setMsgSendStatusCn(String msgSendStatusCn) {
        MsgSendStatusCn = msgSendStatusCn;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    public void setSendOrderId(long sendOrderId) {
        SendOrderId = sendOrderId;
    }
}
