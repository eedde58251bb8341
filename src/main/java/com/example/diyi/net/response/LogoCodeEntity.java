/*
 * Wraps a single String, read and written through plain accessors and null until set.
 */
package com.example.diyi.net.response;

public class LogoCodeEntity {
    private String DeviceLogoCode;                                                                                      // 设备 LOGO 码

    public String getDeviceLogoCode() {
        return DeviceLogoCode;
    }

    public void setDeviceLogoCode(String deviceLogoCode) {
        DeviceLogoCode = deviceLogoCode;
    }
}
