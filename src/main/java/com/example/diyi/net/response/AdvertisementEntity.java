/*
 * Holds two strings, DeviceVideoAdress and DeviceAdPicAdress, with plain getters and setters;
 * either one reads null until set.
 */
package com.example.diyi.net.response;

public class AdvertisementEntity {

    private String DeviceVideoAdress;
    private String DeviceAdPicAdress;


    public String getDeviceAdPicAdress() {
        return DeviceAdPicAdress;
    }

    public String getDeviceVideoAdress() {
        return DeviceVideoAdress;
    }

    public void setDeviceAdPicAdress(String deviceAdPicAdress) {
        DeviceAdPicAdress = deviceAdPicAdress;
    }

    public void setDeviceVideoAdress(String deviceVideoAdress) {
        DeviceVideoAdress = deviceVideoAdress;
    }
}
