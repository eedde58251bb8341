/*
 * Holds a confirm result: a success flag, a message, a long send order id and a password string.
 */
package com.example.diyi.net.response;

public class ConfirmExpressInEntity {

    /**
     * Exposed through isIsConfirmSuccess and setIsConfirmSuccess, so the property name keeps the
     * Is prefix; it reads false until set.
     */
    private boolean IsConfirmSuccess;
    private String ConfirmMsg;
    /**
     * A long here; it reads 0L until set.
     */
    private long SendOrderId;
    private String Password;

    public String getConfirmMsg() {
        return ConfirmMsg;
    }

    public String getPassword() {
        return Password;
    }

    public long getSendOrderId() {
        return SendOrderId;
    }

    public boolean isIsConfirmSuccess() {
        return IsConfirmSuccess;
    }

    public void setConfirmMsg(String confirmMsg) {
        ConfirmMsg = confirmMsg;
    }

    public void setIsConfirmSuccess(boolean isConfirmSuccess) {
        IsConfirmSuccess = isConfirmSuccess;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setSendOrderId(long sendOrderId) {
        SendOrderId = sendOrderId;
    }
}
