/*
 * Holds an order number, a receiver mobile number and a list of entries, each naming an express
 * company by id and name.
 */
package com.example.diyi.net.response;

import java.util.List;

public class ExpressInfoEntity {

    private String OrderNo;
    private String ReceiverMobile;
    private List<ExpressInfoInner> DetailsList;

    public String getOrderNo() {
        return OrderNo;
    }

    public List<ExpressInfoInner> getDetailsList() {
        return DetailsList;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public void setDetailsList(List<ExpressInfoInner> detailsList) {
        DetailsList = detailsList;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ExpressInfoEntity;
     * outside code must create one as outer.new ExpressInfoInner(), and a plain new
     * ExpressInfoInner() works only inside the outer class's instance code.
     */
    public class ExpressInfoInner {
        private String ExpressCompanyId;
        private String ExpressCompanyName;


        public String getExpressCompanyId() {
            return ExpressCompanyId;
        }

        public String getExpressCompanyName() {
            return ExpressCompanyName;
        }

        public void setExpressCompanyId(String expressCompanyId) {
            ExpressCompanyId = expressCompanyId;
        }

        public void setExpressCompanyName(String expressCompanyName) {
            ExpressCompanyName = expressCompanyName;
        }
    }
}
