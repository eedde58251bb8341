/*
 * Holds one device status report as five strings: board, camera and scan state, plus voltage and
 * temperature. The constructor sets all five at once and setters change them one by one. Values
 * are stored exactly as given, including null, so a caller must parse numeric readings itself.
 */
package com.brirafen.dynetlib.bean.mqtt;

public class DeviceStatusBean {

    private String boardSta;
    private String cameraSta;
    private String scanSta;
    private String voltage;
    private String temperature;

    /**
     * Arguments map onto the fields in order; voltage comes before temperature here, unlike the
     * getter order.
     */
    public DeviceStatusBean(String BoardSta, String CameraSta, String ScanSta, String Voltage, String Temperature) {
        this.boardSta = BoardSta;
        this.cameraSta = CameraSta;
        this.scanSta = ScanSta;
        this.voltage = Voltage;
        this.temperature = Temperature;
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

    public void setBoardSta(String BoardSta) {
        this.boardSta = BoardSta;
    }

    public void setCameraSta(String CameraSta) {
        this.cameraSta = CameraSta;
    }

    public void setScanSta(String ScanSta) {
        this.scanSta = ScanSta;
    }

    public void setTemperature(String Temperature) {
        this.temperature = Temperature;
    }

    public void setVoltage(String Voltage) {
        this.voltage = Voltage;
    }
}
