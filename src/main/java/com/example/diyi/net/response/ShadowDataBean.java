/*
 * Holds one record of cell, station, device, express and receiver details in plain private fields,
 * each with a getter and setter pair that does no validation and derives nothing. The setters
 * assign exactly what they are given, so null strings and zero ids pass through unchanged. Every
 * field reads as 0 or null until it is set.
 */
package com.example.diyi.net.response;

public class ShadowDataBean {

    /**
     * SendOrderId is the only long field here, so copying it into an int would lose any value
     * above 2147483647.
     */
    private long SendOrderId;
    private int CellId;
    private int StationId;
    private String CellSn;
    private String DeviceSn;
    private String ReceiverMobile;
    /**
     * The start time is kept as raw text, and nothing here parses it or checks its format.
     */
    private String StartChargingTime;
    private int CellType;
    /**
     * ExpressNumber and ExpressId are both Strings here, unlike UserOrderSmsInfo, where ExpressId
     * is an int, so moving an id between the two needs a conversion.
     */
    private String ExpressNumber;
    private String ExpressId;
    private String Password;

    public int getCellId() {
        return CellId;
    }

    public String getCellSn() {
        return CellSn;
    }

    public int getCellType() {
        return CellType;
    }

    public String getDeviceSn() {
        return DeviceSn;
    }

    public String getExpressId() {
        return ExpressId;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public String getPassword() {
        return Password;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public long getSendOrderId() {
        return SendOrderId;
    }

    public String getStartChargingTime() {
        return StartChargingTime;
    }

    public int getStationId() {
        return StationId;
    }

    public void setCellId(int cellId) {
        CellId = cellId;
    }

    public void setCellSn(String cellSn) {
        CellSn = cellSn;
    }

    public void setCellType(int cellType) {
        CellType = cellType;
    }

    public void setDeviceSn(String deviceSn) {
        DeviceSn = deviceSn;
    }

    public void setExpressId(String expressId) {
        ExpressId = expressId;
    }

    public void setExpressNumber(String expressNumber) {
        ExpressNumber = expressNumber;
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

    public void setStartChargingTime(String startChargingTime) {
        StartChargingTime = startChargingTime;
    }

    public void setStationId(int stationId) {
        StationId = stationId;
    }
}
