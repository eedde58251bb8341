/*
 * Holds a result made of an integer code, a message, a doMain string and a deviceSn, all set
 * together by the constructor. Only code and msg have setters, so doMain and deviceSn stay fixed
 * for the object's whole life.
 */
package com.example.diyi.service.mqtt.bean;

public class CheckAvaliableBean {

    private int code;
    private String msg;
    private String doMain;
    private String deviceSn;

    public CheckAvaliableBean(int code, String msg, String doMain, String deviceSn) {
        this.code = code;
        this.msg = msg;
        this.doMain = doMain;
        this.deviceSn = deviceSn;
    }

    public int getCode() {
        return code;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDoMain() {
        return doMain;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
