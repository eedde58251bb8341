/*
 * Records the send status for one express number and phone number. The constructor fixes those two
 * values plus an SMS status code, and the other status fields are filled later through setters.
 */
package com.example.diyi.net.response;

public class SmsStatus {

    private int MsgStatus;
    private String MsgStatusCn;
    private int WxMsgSendStatus;
    private String ExpressNo;
    private String PhoneNumber;
    private int SmsStatus;

    /**
     * This is the only constructor, so the class has no no-argument form. MsgStatus and
     * WxMsgSendStatus start at 0 and MsgStatusCn at null, and ExpressNo and PhoneNumber have no
     * setters.
     */
    public SmsStatus(String expressNo, String phoneNumber, int smsStatus) {
        ExpressNo = expressNo;
        PhoneNumber = phoneNumber;
        // Here SmsStatus means the field, not the class, because in an expression a simple name
        // resolves to the variable first.
        SmsStatus = smsStatus;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public int getMsgStatus() {
        return MsgStatus;
    }

    public String getMsgStatusCn() {
        return MsgStatusCn;
    }

    public int getSmsStatus() {
        return SmsStatus;
    }

    public int getWxMsgSendStatus() {
        return WxMsgSendStatus;
    }

    public void setMsgStatus(int msgStatus) {
        MsgStatus = msgStatus;
    }

    public void setMsgStatusCn(String msgStatusCn) {
        MsgStatusCn = msgStatusCn;
    }

    public void setSmsStatus(int smsStatus) {
        SmsStatus = smsStatus;
    }

    public void setWxMsgSendStatus(int wxMsgSendStatus) {
        WxMsgSendStatus = wxMsgSendStatus;
    }
}
