/*
 * Holds the reply to a lookup by mobile: a success flag, a message, a count and a list of
 * OrderListBean entries. Each entry carries an express number, in time, password, company name and
 * logo, and receiver mobile. The outer class and the nested bean only store what is set and add no
 * logic.
 */
package com.example.diyi.net.response;

import java.util.List;

public class ApplyExpressOutByMobileEntity {

    /**
     * Exposed through isIsApplySuccess and setIsApplySuccess, so the property name keeps the Is
     * prefix, unlike in ApplyExpressInEntity.
     */
    private boolean IsApplySuccess;
    private String ApplyMsg;
    /**
     * Stored apart from OrderList; nothing checks that it equals the list's size, so a count of 3
     * with a null or empty list is kept as is.
     */
    private int OrderCount;
    /**
     * The getter returns this very list, so changes made through it show up in the entity.
     */
    private List<OrderListBean> OrderList;

    public String getApplyMsg() {
        return ApplyMsg;
    }

    public int getOrderCount() {
        return OrderCount;
    }

    public List<OrderListBean> getOrderList() {
        return OrderList;
    }

    public boolean isIsApplySuccess() {
        return IsApplySuccess;
    }

    public void setApplyMsg(String applyMsg) {
        ApplyMsg = applyMsg;
    }

    public void setIsApplySuccess(boolean isApplySuccess) {
        IsApplySuccess = isApplySuccess;
    }

    public void setOrderCount(int orderCount) {
        OrderCount = orderCount;
    }

    public void setOrderList(List<OrderListBean> orderList) {
        OrderList = orderList;
    }

    public static class OrderListBean {

        /**
         * An int here, while other entities hold send order ids as long or String, so values need
         * converting before they are compared across entities.
         */
        private int SendOrderId;
        private String ExpressNo;
        private String ExpressInTime;
        private String Password;
        private String ExpressCompanyName;
        private String ExpressCompanyLogo;
        private String ReceiverMobile;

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

        public String getPassword() {
            return Password;
        }

        public String getReceiverMobile() {
            return ReceiverMobile;
        }

        public int getSendOrderId() {
            return SendOrderId;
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

        public void setPassword(String password) {
            Password = password;
        }

        public void setReceiverMobile(String receiverMobile) {
            ReceiverMobile = receiverMobile;
        }

        public void setSendOrderId(int sendOrderId) {
            SendOrderId = sendOrderId;
        }
    }
}
