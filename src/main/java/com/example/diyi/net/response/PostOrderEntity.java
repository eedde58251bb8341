/*
 * Holds a posting order summary: order id and post code, courier name, an IsPost value as an int,
 * a cell number, and sender and receiver names, mobiles and cantons. Every field has a plain
 * getter and setter with no checks.
 */
package com.example.diyi.net.response;

public class PostOrderEntity {



    private String ExpressCompanyName;
    /**
     * An int, not a boolean, reading 0 when unset; the meaning of other values is not set here.
     */
    private int IsPost;
    private String PostCode;
    private String PostOrderId;
    /**
     * Locations here are cantons, while PostOrderDetailEntity carries cities and a full address
     * instead.
     */
    private String ReceiverCanton;
    private String ReceiverMobile;
    private String ReceiverName;
    private String SenderCanton;
    private String SenderMobile;
    /**
     * An int here, while OrderInBoxEntity and OrderInBoxListEntity keep CellSn as a String. Values
     * moving between them need converting, and a leading zero, as in "01", becomes 1.
     */
    private int CellSn;
    private String SenderName;

    public int getCellSn() {
        return CellSn;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public int getIsPost() {
        return IsPost;
    }

    public String getPostCode() {
        return PostCode;
    }

    public String getPostOrderId() {
        return PostOrderId;
    }

    public String getReceiverCanton() {
        return ReceiverCanton;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public String getSenderCanton() {
        return SenderCanton;
    }

    public String getSenderMobile() {
        return SenderMobile;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setCellSn(int cellSn) {
        CellSn = cellSn;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        ExpressCompanyName = expressCompanyName;
    }

    public void setIsPost(int isPost) {
        IsPost = isPost;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public void setPostOrderId(String postOrderId) {
        PostOrderId = postOrderId;
    }

    public void setReceiverCanton(String receiverCanton) {
        ReceiverCanton = receiverCanton;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public void setSenderCanton(String senderCanton) {
        SenderCanton = senderCanton;
    }

    public void setSenderMobile(String senderMobile) {
        SenderMobile = senderMobile;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
}
