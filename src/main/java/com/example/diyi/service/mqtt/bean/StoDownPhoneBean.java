/*
 * Carries a phone number and pick codes together with the six String header fields (Cid, Sn, Sign,
 * Mid, Ts, Dt) that OperLightingBean and OperVoiceContent also use. The class does not extend
 * MQTTBaseBean, and each accessor only stores or returns its value.
 */
package com.example.diyi.service.mqtt.bean;

public class StoDownPhoneBean {

    private String Cid;
    private String Sn;
    private String Sign;
    private String Mid;
    private String Ts;
    private String Dt;

    /*手机号*/
    private String Phone;
    /*取件码*/
    private String PickCodes;

    public String getCid() {
        return Cid;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String Sn) {
        this.Sn = Sn;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public String getMid() {
        return Mid;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }

    public String getTs() {
        return Ts;
    }

    public void setTs(String Ts) {
        this.Ts = Ts;
    }

    public String getDt() {
        return Dt;
    }

    public void setDt(String Dt) {
        this.Dt = Dt;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPickCodes() {
        return PickCodes;
    }

    public void setPickCodes(String pickCodes) {
        PickCodes = pickCodes;
    }
}
