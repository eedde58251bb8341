/*
 * Gathers station, company and device details, feature switches, timeout and horn rules, pricing,
 * and the express company list into one object. Scalar fields have plain getters and setters,
 * while pricing and the company list are inner-class objects that expose only getters. No method
 * derives or checks a value, so every field reads as false, 0 or null until assigned. Callers
 * reaching into boxRate or ExpressCompany must handle null at each level.
 */
package com.example.diyi.net.response;

import com.example.diyi.domain.CompanyVO;

import java.util.List;

public class SystemEntity {
    private String stationName;//站点名称
    private String stationPhone;//站点联系电话
    private boolean IsClothing;//是否寄衣柜
    private String companyFullName;//名称全称
    private String companyShortName;//名称简称
    private String servicePhone;//服务电话
    private String stationNum;//站点编号
    private String deviceName;//设备名称
    private boolean DeviceInstallStatus;//设备安装状态

    private boolean IsOpenExpressDelivery;//是否开启快递投递功能
    private int smsRate;//短信发送频率
    /**
     * FreeSeconds is read and written through getOverPayTime and setOverPayTime rather than
     * accessors named after the field, so a search for the field name misses those callers.
     */
    private int FreeSeconds;//超时免费秒数 单位s
    private int OverTimeFee;//超时费用
    private int Volume;//音量
    /**
     * BackOverTime only has meaning together with BackOverTimeUnit. The two are stored separately,
     * and nothing here converts between units or keeps them consistent.
     */
    private int BackOverTime;//超时取件时间
    private int BackOverTimeUnit;//超时取件时间的单位
    /**
     * The horn start and end times are kept as raw strings with no parsing or range check.
     */
    private String HornStartTime;//超时鸣笛开始时间
    private String HornEndTime;//超时鸣笛结束时间
    /**
     * This flag's getter is named getHornEndTimeIsNextDay, unlike every other boolean accessor in
     * this class, which uses the is prefix. The class only stores the flag and computes nothing
     * from it together with the two horn times.
     */
    private boolean HornEndTimeIsNextDay;//鸣笛结束时间是否为第二天
    private boolean IsOpenForbidUseSmartBox;//是否开启禁止使用智能柜功能
    private boolean IsOpenItemsStaging;//是否开启物品暂存功能
    private boolean IsOpenMobileLoginPassCode;//是否开启手机+验证码登录功能
    private boolean IsOpenQueryPassWord;//是否开启查询密码功能
    /**
     * boxRate and ExpressCompany have getters but no setters, and nothing in this file assigns
     * them, so they stay null unless filled by some means other than the declared methods.
     */
    private BoxRate boxRate;//计价规则
    private ExpressCompanyList ExpressCompany;

    /**
     * Returns the stored reference as is, which is null when the company list was never filled.
     */
    public ExpressCompanyList getExpressCompany() {
        return ExpressCompany;
    }

    public int getBackOverTime() {
        return BackOverTime;
    }

    public int getBackOverTimeUnit() {
        return BackOverTimeUnit;
    }

    public BoxRate getBoxRate() {
        return boxRate;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHornEndTime() {
        return HornEndTime;
    }

    public boolean getHornEndTimeIsNextDay() {
        return HornEndTimeIsNextDay;
    }

    public String getHornStartTime() {
        return HornStartTime;
    }

    public int getOverPayTime() {
        return FreeSeconds;
    }

    public int getOverTimeFee() {
        return OverTimeFee;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public int getSmsRate() {
        return smsRate;
    }

    public String getStationName() {
        return stationName;
    }

    public String getStationNum() {
        return stationNum;
    }

    public String getStationPhone() {
        return stationPhone;
    }

    public int getVolume() {
        return Volume;
    }

    /**
     * Reads IsClothing; the accessor pair is isClothing and setClothing, without the field's Is
     * prefix.
     */
    public boolean isClothing() {
        return IsClothing;
    }

    public boolean isDeviceInstallStatus() {
        return DeviceInstallStatus;
    }

    public boolean isOpenExpressDelivery() {
        return IsOpenExpressDelivery;
    }

    public boolean isOpenForbidUseSmartBox() {
        return IsOpenForbidUseSmartBox;
    }

    public boolean isOpenItemsStaging() {
        return IsOpenItemsStaging;
    }

    public boolean isOpenMobileLoginPassCode() {
        return IsOpenMobileLoginPassCode;
    }

    public boolean isOpenQueryPassWord() {
        return IsOpenQueryPassWord;
    }

    public void setBackOverTime(int backOverTime) {
        BackOverTime = backOverTime;
    }

    public void setBackOverTimeUnit(int backOverTimeUnit) {
        BackOverTimeUnit = backOverTimeUnit;
    }

    public void setClothing(boolean clothing) {
        IsClothing = clothing;
    }

    public void setCompanyFullName(String companyFullName) {
        this.companyFullName = companyFullName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public void setDeviceInstallStatus(boolean deviceInstallStatus) {
        DeviceInstallStatus = deviceInstallStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHornEndTime(String hornEndTime) {
        HornEndTime = hornEndTime;
    }

    public void setHornEndTimeIsNextDay(boolean hornEndTimeIsNextDay) {
        HornEndTimeIsNextDay = hornEndTimeIsNextDay;
    }

    public void setHornStartTime(String hornStartTime) {
        HornStartTime = hornStartTime;
    }

    public void setOpenExpressDelivery(boolean openExpressDelivery) {
        IsOpenExpressDelivery = openExpressDelivery;
    }

    public void setOpenForbidUseSmartBox(boolean openForbidUseSmartBox) {
        IsOpenForbidUseSmartBox = openForbidUseSmartBox;
    }

    public void setOpenItemsStaging(boolean openItemsStaging) {
        IsOpenItemsStaging = openItemsStaging;
    }

    public void setOpenMobileLoginPassCode(boolean openMobileLoginPassCode) {
        IsOpenMobileLoginPassCode = openMobileLoginPassCode;
    }

    public void setOpenQueryPassWord(boolean openQueryPassWord) {
        IsOpenQueryPassWord = openQueryPassWord;
    }

    public void setOverPayTime(int overPayTime) {
        FreeSeconds = overPayTime;
    }

    public void setOverTimeFee(int overTimeFee) {
        OverTimeFee = overTimeFee;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setSmsRate(int smsRate) {
        this.smsRate = smsRate;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }

    public void setStationPhone(String stationPhone) {
        this.stationPhone = stationPhone;
    }

    public void setVolume(int volume) {
        Volume = volume;
    }

    /**
     * BoxRate is a non-static inner class, so plain Java code needs an enclosing SystemEntity to
     * create one, as in outer.new BoxRate(). Its two BoxFee references read as null until set.
     */
    public class BoxRate{
        private BoxFee postboxfee;
        private BoxFee sendboxfee;

        public BoxFee getPostboxfee() {
            return postboxfee;
        }

        public BoxFee getSendboxfee() {
            return sendboxfee;
        }
    }

    /**
     * ExpressCompanyList is also a non-static inner class. getDetailsList returns the stored list
     * reference itself, so changes a caller makes to that list are seen by later readers, and the
     * result is null if the list was never filled.
     */
    public class ExpressCompanyList{
        private List<CompanyVO> DetailsList;

        public List<CompanyVO> getDetailsList() {
            return DetailsList;
        }
    }
}
