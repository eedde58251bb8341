/*
 * Holds the outcome of paying after a timeout: a pay order number kept as a String and an int
 * status, with no meaning assigned to its values here.
 */
package com.example.diyi.net.response;

/**
 *@类功能描述 超时支付结果
 */
public class ExpiredPayResultEntity {



    /**
     * PayOrderNo : 0
     * PayStatus : 1
     */

    private String PayOrderNo;
    private int PayStatus;

    public String getPayOrderNo() {
        return PayOrderNo;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayOrderNo(String payOrderNo) {
        PayOrderNo = payOrderNo;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

}
