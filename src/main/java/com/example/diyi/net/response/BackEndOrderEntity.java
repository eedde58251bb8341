/*
 * Holds one page of order rows: the paging numbers Total, PageNumber, PageSize and MaxNumber, plus
 * a Rows list of RowsBean. Each RowsBean ties a cell id and cell and device strings to a send
 * order id and one nested OrderBean. The OrderBean holds the order's codes, mobiles, times and
 * status codes. All three levels only store values and none computes paging, so Total, PageSize
 * and the length of Rows are not checked against one another.
 */
package com.example.diyi.net.response;

import java.util.List;

public class BackEndOrderEntity {

    private int Total;
    private int PageNumber;
    private int PageSize;
    private int MaxNumber;
    /**
     * The getter returns the stored list itself, so callers that sort or filter it in place change
     * this page object.
     */
    private List<RowsBean> Rows;

    public int getMaxNumber() {
        return MaxNumber;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }

    public List<RowsBean> getRows() {
        return Rows;
    }

    public int getTotal() {
        return Total;
    }

    public void setMaxNumber(int maxNumber) {
        MaxNumber = maxNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setRows(List<RowsBean> rows) {
        Rows = rows;
    }

    public void setTotal(int total) {
        Total = total;
    }

    /**
     * One row per cell; CellId is an int while CellSn and DeviceSn are strings, and all default to
     * 0 or null.
     */
    public static class RowsBean {

        private int CellId;
        private String CellSn;
        /**
         * Held as a String here, so it stays text even when it looks numeric, unlike the int or
         * long send order ids in other entities.
         */
        private String SendOrderId;
        private String DeviceSn;
        /**
         * Holds one OrderBean object rather than a collection; it is null when none was set for
         * the row.
         */
        private OrderBean OrderList;

        public int getCellId() {
            return CellId;
        }

        public String getCellSn() {
            return CellSn;
        }

        public String getDeviceSn() {
            return DeviceSn;
        }

        public OrderBean getOrderList() {
            return OrderList;
        }

        public String getSendOrderId() {
            return SendOrderId;
        }

        public void setCellId(int cellId) {
            CellId = cellId;
        }

        public void setCellSn(String cellSn) {
            CellSn = cellSn;
        }

        public void setDeviceSn(String deviceSn) {
            DeviceSn = deviceSn;
        }

        public void setOrderList(OrderBean orderList) {
            OrderList = orderList;
        }

        public void setSendOrderId(String sendOrderId) {
            SendOrderId = sendOrderId;
        }

        /**
         * Order detail for a row. InTime and OutTime stay as raw strings with no parsing, so their
         * format is whatever was set.
         */
        public static class OrderBean {

            private String BillCode;
            private String OutMobile;
            private String CellCode;
            private String InMobile;
            private int InOperatorId;
            private String InTime;
            private String OutTime;
            /**
             * SubStatus and OutType below are bare int codes with no range checks; both read 0
             * when unset.
             */
            private int SubStatus;
            private int OutType;

            public String getBillCode() {
                return BillCode;
            }

            public String getCellCode() {
                return CellCode;
            }

            public String getInMobile() {
                return InMobile;
            }

            public int getInOperatorId() {
                return InOperatorId;
            }

            public String getInTime() {
                return InTime;
            }

            public String getOutMobile() {
                return OutMobile;
            }

            public String getOutTime() {
                return OutTime;
            }

            public int getOutType() {
                return OutType;
            }

            public int getSubStatus() {
                return SubStatus;
            }

            public void setBillCode(String billCode) {
                BillCode = billCode;
            }

            public void setCellCode(String cellCode) {
                CellCode = cellCode;
            }

            public void setInMobile(String inMobile) {
                InMobile = inMobile;
            }

            public void setInOperatorId(int inOperatorId) {
                InOperatorId = inOperatorId;
            }

            public void setInTime(String inTime) {
                InTime = inTime;
            }

            public void setOutMobile(String outMobile) {
                OutMobile = outMobile;
            }

            public void setOutTime(String outTime) {
                OutTime = outTime;
            }

            public void setOutType(int outType) {
                OutType = outType;
            }

            public void setSubStatus(int subStatus) {
                SubStatus = subStatus;
            }
        }
    }
}
