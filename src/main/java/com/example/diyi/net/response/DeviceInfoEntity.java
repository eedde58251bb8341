/*
 * Holds device-level data: company full and short names, device name, station name and number, and
 * a list of DeskConfigInfo entries, one per desk, as the sample shows.
 */
package com.example.diyi.net.response;

import java.util.List;

public class DeviceInfoEntity {
    /**
     * deviceName : 3桌版
     * list : [{"boxTotallNum":24,"deskAB":1,"deskName":"副1桌","deskNo":1002,"deskType":"1","leftBoxConfig":"","rightBoxConfig":"","thirdBoxConfig":""}]
     * stationNum : 1001
     */

    private String companyFullName;
    private String companyShortName;
    private String deviceName;
    private String stationName;
    /**
     * stationNum is a String, while each desk's deskNo is an int.
     */
    private String stationNum;
    private List<DeskConfigInfo> list;

    public String getCompanyFullName() {
        return companyFullName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object; it is null until setList runs.
     */
    public List<DeskConfigInfo> getList() {
        return list;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationNum() {
        return stationNum;
    }

    public void setCompanyFullName(String companyFullName) {
        this.companyFullName = companyFullName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setList(List<DeskConfigInfo> list) {
        this.list = list;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }
}
