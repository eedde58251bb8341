/*
 * Holds the account id, phone number and password of a user on top of MQTTBaseBean, all as
 * Strings. AccountId is text here, unlike the int AccountId in AppOnLineBean, and no value is
 * checked or changed.
 */
package com.example.diyi.service.mqtt.bean;

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean;

public class SmartSweepCodeBean extends MQTTBaseBean {

    /**
     * 账户Id
     */
    private String AccountId;

    /**
     * 用户手机号
     */
    private String UserPhone;

    /**
     * 用户密码
     */
    private String UserPassword;

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getUserPassword() {
        return UserPassword;
    }

    public void setUserPassword(String userPassword) {
        UserPassword = userPassword;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }
}
