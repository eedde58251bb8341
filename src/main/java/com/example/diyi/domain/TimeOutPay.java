/*
 * Holds the five String parts of a payment exchange: data, an order number, two QR code strings
 * and a result. It offers a full constructor and a no-arg one. Values are stored and returned as
 * given.
 */
package com.example.diyi.domain;

/**
 * APP 与 服务器 交互类
 */


public class TimeOutPay {

    private String data;

    private String orderNO;

    private String wechatQRCode;
    private String aliQRCode;

    private String result;


    /**
     * The five parameters are all Strings taken by position. Swapping the two QR code arguments
     * compiles but fills the wrong fields.
     */
    public TimeOutPay(String data, String orderNO, String WechatQRCode,
                      String AliQRCode, String Result) {
        this.data = data;
        this.orderNO = orderNO;
        this.wechatQRCode = WechatQRCode;
        this.aliQRCode = AliQRCode;
        this.result = Result;
    }

    public String getAliQRCode() {
        return aliQRCode;
    }

    public String getData() {
        return data;
    }

    public String getOrderNO() {
        return orderNO;
    }

    public String getResult() {
        return result;
    }

    public String getWechatQRCode() {
        return wechatQRCode;
    }

    public void setAliQRCode(String aliQRCode) {
        this.aliQRCode = aliQRCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setWechatQRCode(String wechatQRCode) {
        this.wechatQRCode = wechatQRCode;
    }

    /**
     * Leaves all five fields null for setter-based filling.
     */
    public TimeOutPay() {
    }
}
