/*
 * Holds one parcel record for a cell: cell number, courier company details, tracking number,
 * express-in time, password, receiver mobile, message status and linger flags. Each is read and
 * written through a plain accessor with no checks. It also carries an OrderState that the
 * constructor starts at IN_DOOR and that any caller may change. Unset strings stay null, and unset
 * numbers and flags stay zero or false.
 */
package com.example.diyi.net.response;

import com.example.diyi.util.OrderState;

public class OrderInBoxEntity {


    private String CellSn;
    private String ExpressCompanyId;
    private String ExpressCompanyLogo;
    private String ExpressCompanyName;
    private String ExpressInTime;
    private String ExpressNo;
    /**
     * Read through isAllowOut and written through setAllowOut, so its bean property is allowOut,
     * and IsLinger likewise maps to linger.
     */
    private boolean IsAllowOut;
    private boolean IsLinger;
    /**
     * Kept as text; nothing here parses it as a number or a duration.
     */
    private String LingerDuration;
    /**
     * Stays 0 until set; MsgSendStatusCn holds a separate text form that this class never derives
     * from the code.
     */
    private int MsgSendStatus;
    private String MsgSendStatusCn;
    private String Password;
    private String ReceiverMobile;
    /**
     * A primitive long, so an unset order id reads 0, not null.
     */
    private long SendOrderId;
    private String SubsidiaryBoxCode;
    private String SubsidiaryCode;

    /**
     * Lower-case unlike the other fields, and the only field the constructor gives a start value.
     */
    private OrderState orderState ;

    /**
     * Each new instance starts in IN_DOOR; setOrderState can overwrite it later, null included.
     */
    public OrderInBoxEntity () {
        orderState = OrderState.IN_DOOR ;
    }

    public String getCellSn() {
        return CellSn;
    }

    public String getExpressCompanyId() {
        return ExpressCompanyId;
    }

    public String getExpressCompanyLogo() {
        return ExpressCompanyLogo;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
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

    public OrderState getOrderState() {
        return orderState;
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

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public boolean isAllowOut() {
        return IsAllowOut;
    }

    public boolean isLinger() {
        return IsLinger;
    }

    public void setAllowOut(boolean allowOut) {
        IsAllowOut = allowOut;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        ExpressCompanyId = expressCompanyId;
    }

    public void setExpressCompanyLogo(String expressCompanyLogo) {
        ExpressCompanyLogo = expressCompanyLogo;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        ExpressCompanyName = expressCompanyName;
    }

    public void setExpressInTime(String expressInTime) {
        ExpressInTime = expressInTime;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public void setLinger(boolean linger) {
        IsLinger = linger;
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

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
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

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }
}
