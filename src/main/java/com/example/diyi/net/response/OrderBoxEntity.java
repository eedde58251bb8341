/*
 * Holds a list of order records in OrderList together with two counts, Total and Pages; in the
 * sample Total is 2 and the list holds two entries, with Pages 1. Each OrderListBean stores one
 * item's express number, company, cell, deposit and pickup times, message status and pickup
 * permission. It also holds a password and company logo for password pickups, and a local isCheck
 * flag. Values are stored and returned unchanged.
 */
package com.example.diyi.net.response;

import java.util.List;

public class OrderBoxEntity {
    /**
     * Total : 2
     * Pages : 1
     * OrderList : [{"ExpressNo":"123456","ExpressOutRemark":"0","ExpressOutTypeCn":"明码","SendOrderId":2","ExpressCompanyId":"1","ExpressInOperatorName":"admin","ExpressOutTime":"0001-01-01T00:00:00","ExpressOutPhoto":"0","CellSn":"2011","ExpressInTime":"2018-08-02T10:38:05","MsgSendStatus":0,"MsgSendStatusCn":"已发送","IsAllowOut":true},
     * {"ExpressNo":"654321","ExpressOutRemark":"0","ExpressOutTypeCn":"明码","SendOrderId":4","ExpressCompanyId":"1","ExpressInOperatorName":"admin","ExpressOutTime":"0001-01-01T00:00:00","ExpressOutPhoto":"0","CellSn":"2012","ExpressInTime":"2018-08-02T15:46:00","MsgSendStatus":0,"MsgSendStatusCn":"已发送","IsAllowOut":true}]
     */

    private int Total;
    private int Pages;
    private List<OrderListBean> OrderList;

    /**
     * Returns the list reference itself; it is null until setOrderList runs, so callers check it
     * before iterating.
     */
    public List<OrderListBean> getOrderList() {
        return OrderList;
    }

    public int getPages() {
        return Pages;
    }

    public int getTotal() {
        return Total;
    }

    public void setOrderList(List<OrderListBean> orderList) {
        OrderList = orderList;
    }

    public void setPages(int pages) {
        Pages = pages;
    }

    public void setTotal(int total) {
        Total = total;
    }

    /**
     * A static nested class, so entries can be created without an OrderBoxEntity instance.
     */
    public static class OrderListBean {

        /**
         * isCheck is not among the sample keys and starts false; isCheck() and setCheck() are its
         * only accessors.
         */
        private boolean isCheck;
        /**
         * ExpressNo : 123456                           // 快递编号
         * ExpressOutRemark : 0                         // 无用参数
         * ExpressOutTypeCn : 明码                      // 取件方式
         * SendOrderId : 2                              // 寄件订单号
         * ExpressCompanyId : 1                         // 快递公司 ID
         * ExpressInOperatorName : admin                // 快递员
         * ExpressOutTime : 0001-01-01T00:00:00         // 取件时间
         * ExpressOutPhoto : 0                          // 取件拍照
         * CellSn : 2011                                // 格口编号 （编号从一开始）
         * ExpressInTime : 2018-08-02T10:38:05          // 存件时间
         * MsgSendStatus : 0                            // 消息发送状态
         * MsgSendStatusCn : 已发送                     // 消息中文
         * ReceiverMobile                               // 手机号
         * IsAllowOut : true                            // 单号出箱
         */

        private String ExpressNo;
        private String ExpressOutRemark;
        private String ExpressOutTypeCn;
        /**
         * SendOrderId is a long, while ExpressCompanyId and CellSn are Strings even where the
         * sample values are digits, so they compare as text. "2011" and "2012" order the same as
         * numbers, but as text "9" sorts after "10".
         */
        private long SendOrderId;
        private String ExpressCompanyId;
        /**
         * ExpressCompanyName is not among the sample keys, so it stays null unless a response or a
         * setter supplies it.
         */
        private String ExpressCompanyName;
        private String ExpressInOperatorName;
        /**
         * Times are kept as plain Strings, so parsing them into a date type is left to the caller.
         */
        private String ExpressOutTime;
        private String ExpressOutPhoto;
        private String CellSn;
        private String ExpressInTime;
        /**
         * MsgSendStatus holds the numeric status and MsgSendStatusCn a separate text; nothing here
         * keeps the two in step, so setting one does not change the other.
         */
        private int MsgSendStatus;
        private String MsgSendStatusCn;
        private String ReceiverMobile;
        /**
         * IsAllowOut is read through isAllowOut() and written through setAllowOut(), not
         * setIsAllowOut; it starts false when never set.
         */
        private boolean IsAllowOut;
        //密码取件时的数据
        private String  ExpressCompanyLogo;
        private String  Password;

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

        public String getExpressInOperatorName() {
            return ExpressInOperatorName;
        }

        public String getExpressInTime() {
            return ExpressInTime;
        }

        public String getExpressNo() {
            return ExpressNo;
        }

        public String getExpressOutPhoto() {
            return ExpressOutPhoto;
        }

        public String getExpressOutRemark() {
            return ExpressOutRemark;
        }

        public String getExpressOutTime() {
            return ExpressOutTime;
        }

        public String getExpressOutTypeCn() {
            return ExpressOutTypeCn;
        }

        public int getMsgSendStatus() {
            return MsgSendStatus;
        }

        public String getMsgSendStatusCn() {
            return MsgSendStatusCn;
        }

        /**
         * Password is null for entries that never receive one, so callers check it before use.
         */
        public String getPassword() {
            return Password;
        }

        public String getReceiverMobile() {
            return ReceiverMobile;
        }

        public long getSendOrderId() {
            return SendOrderId;
        }

        public boolean isAllowOut() {
            return IsAllowOut;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setAllowOut(boolean allowOut) {
            IsAllowOut = allowOut;
        }

        public void setCellSn(String cellSn) {
            CellSn = cellSn;
        }

        /**
         * setCheck changes only this entry's flag; the other entries in OrderList keep their own
         * values.
         */
        public void setCheck(boolean check) {
            isCheck = check;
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

        public void setExpressInOperatorName(String expressInOperatorName) {
            ExpressInOperatorName = expressInOperatorName;
        }

        public void setExpressInTime(String expressInTime) {
            ExpressInTime = expressInTime;
        }

        public void setExpressNo(String expressNo) {
            ExpressNo = expressNo;
        }

        public void setExpressOutPhoto(String expressOutPhoto) {
            ExpressOutPhoto = expressOutPhoto;
        }

        public void setExpressOutRemark(String expressOutRemark) {
            ExpressOutRemark = expressOutRemark;
        }

        public void setExpressOutTime(String expressOutTime) {
            ExpressOutTime = expressOutTime;
        }

        public void setExpressOutTypeCn(String expressOutTypeCn) {
            ExpressOutTypeCn = expressOutTypeCn;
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
}
