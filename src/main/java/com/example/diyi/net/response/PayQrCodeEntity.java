/*
 * Carries two QR code URLs, an amount, a code status, free and over times, and a payment order
 * number. Each has a plain getter and setter.
 */
package com.example.diyi.net.response;

public class PayQrCodeEntity {


    private String AliQrCodeUrl;
    /**
     * Kept as a double, so a value such as 0.1 is stored in binary floating point and not exactly.
     */
    private double Amount;
    private int CodeStatus;
    /**
     * FreeTime and OverTime are plain ints with no unit given here, and both read 0 when unset.
     */
    private int FreeTime;
    private int OverTime;
    private String PayOrderNo;
    private String WxQrCodeUrl;

    public String getAliQrCodeUrl() {
        return AliQrCodeUrl;
    }

    public double getAmount() {
        return Amount;
    }

    public int getCodeStatus() {
        return CodeStatus;
    }

    public int getFreeTime() {
        return FreeTime;
    }

    public int getOverTime() {
        return OverTime;
    }

    public String getPayOrderNo() {
        return PayOrderNo;
    }

    public String getWxQrCodeUrl() {
        return WxQrCodeUrl;
    }

    public void setAliQrCodeUrl(String aliQrCodeUrl) {
        AliQrCodeUrl = aliQrCodeUrl;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCodeStatus(int codeStatus) {
        CodeStatus = codeStatus;
    }

    public void setFreeTime(int freeTime) {
        FreeTime = freeTime;
    }

    public void setOverTime(int overTime) {
        OverTime = overTime;
    }

    public void setPayOrderNo(String payOrderNo) {
        PayOrderNo = payOrderNo;
    }

    public void setWxQrCodeUrl(String wxQrCodeUrl) {
        WxQrCodeUrl = wxQrCodeUrl;
    }
}
