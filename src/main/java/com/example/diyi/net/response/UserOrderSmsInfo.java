/*
 * Holds an express id and number, receiver and inbound-operator phone numbers, an operator id and
 * an SMS send status code, each through a plain getter and setter.
 */
package com.example.diyi.net.response;

public class UserOrderSmsInfo {

    private int ExpressId;
    private String ExpressNumber;
    private String ReceiverPhone;
    private String ExpressInPhone;
    private int ExpressInOperatorId;
    private int SmsSendStatus;

    public int getExpressId() {
        return ExpressId;
    }

    public int getExpressInOperatorId() {
        return ExpressInOperatorId;
    }

    public String getExpressInPhone() {
        return ExpressInPhone;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public int getSmsSendStatus() {
        return SmsSendStatus;
    }

    /**
     * The parameters share the fields' capitalized names, so each setter needs the this. prefix.
     * Without it, the parameter would be assigned to itself and the field would keep its old
     * value.
     */
    public void setExpressId(int ExpressId) {
        this.ExpressId = ExpressId;
    }

    public void setExpressInOperatorId(int ExpressInOperatorId) {
        this.ExpressInOperatorId = ExpressInOperatorId;
    }

    public void setExpressInPhone(String ExpressInPhone) {
        this.ExpressInPhone = ExpressInPhone;
    }

    public void setExpressNumber(String ExpressNumber) {
        this.ExpressNumber = ExpressNumber;
    }

    public void setReceiverPhone(String ReceiverPhone) {
        this.ReceiverPhone = ReceiverPhone;
    }

    public void setSmsSendStatus(int SmsSendStatus) {
        this.SmsSendStatus = SmsSendStatus;
    }
}
