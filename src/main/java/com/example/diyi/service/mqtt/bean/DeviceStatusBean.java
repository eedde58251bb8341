/*
 * Reports the state of board, camera and scanning module, plus board voltage and temperature, as
 * five Strings filled in by one constructor. Voltage and temperature are kept as text, so no unit,
 * range or number parsing happens here, and any setter can later replace a single value.
 */
package com.example.diyi.service.mqtt.bean;

public class DeviceStatusBean {
    /**
     * 主板状态
     */
    private String boardSta;

    /**
     * 摄像头状态
     */
    private String cameraSta;

    /**
     * 扫码模块状态
     */
    private String scanSta;

    /**
     * 主板电压
     */
    private String voltage;

    /**
     * 主板温度
     */
    private String temperature;

    /**
     * All five parameters are Strings, so the compiler cannot catch a swapped argument; callers
     * must keep the order boardSta, cameraSta, scanSta, voltage, temperature.
     */
    public DeviceStatusBean(String boardSta, String cameraSta, String scanSta, String voltage, String temperature) {
        this.boardSta = boardSta;
        this.cameraSta = cameraSta;
        this.scanSta = scanSta;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    public String getBoardSta() {
        return boardSta;
    }

    public String getCameraSta() {
        return cameraSta;
    }

    public String getScanSta() {
        return scanSta;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setBoardSta(String boardSta) {
        this.boardSta = boardSta;
    }

    public void setCameraSta(String cameraSta) {
        this.cameraSta = cameraSta;
    }

    public void setScanSta(String scanSta) {
        this.scanSta = scanSta;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
