/*
 * Holds one payment record on top of MQTTBaseBean: the cell and its subsidiary box and code, the
 * order id, the payment type, the amount and the trade number. Every getter returns its field as
 * stored, and every setter overwrites it without checks. CellSn is a String here, while
 * IoTSmartBaseBean and AppOnLineBean keep their cell number as an int.
 */
package com.example.diyi.service.mqtt.bean;

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean;

public class SmartOrderPayBean extends MQTTBaseBean {

    /*小柜门柜号*/
    private String CellSn;

    /*小柜门格口号*/
    private String SubsidiaryCode;

    /*小格口柜号*/
    private String SubsidiaryBoxCode;

    /**
     * 订单号
     */
    private String OrderId;
    /**
     * 支付类型
     */
    private String PayType;
    /**
     * 支付金额
     */
    private int PayAmount;

    /**
     * 支付交易流水号
     */
    private String PayTradeNo;

    public String getCellSn() {
        return CellSn;
    }

    public String getOrderId() {
        return OrderId;
    }

    public int getPayAmount() {
        return PayAmount;
    }

    public String getPayTradeNo() {
        return PayTradeNo;
    }

    public String getPayType() {
        return PayType;
    }

    public String getSubsidiaryBoxCode() {
        return SubsidiaryBoxCode;
    }

    public String getSubsidiaryCode() {
        return SubsidiaryCode;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPayAmount(int payAmount) {
        PayAmount = payAmount;
    }

    public void setPayTradeNo(String payTradeNo) {
        PayTradeNo = payTradeNo;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public void setSubsidiaryBoxCode(String subsidiaryBoxCode) {
        SubsidiaryBoxCode = subsidiaryBoxCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        SubsidiaryCode = subsidiaryCode;
    }
}
