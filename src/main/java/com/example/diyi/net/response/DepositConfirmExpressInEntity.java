/*
 * Holds the result of confirming a deposit: a success flag, a message, the pickup password and the
 * deposit order id.
 */
package com.example.diyi.net.response;

/**
 *@类功能描述 确认存件信息
 */
public class DepositConfirmExpressInEntity {


    /**
     * ConfirmMsg : 快点文档
     * IsConfirmSuccess : true
     * Password : 快点文档
     */

    private String ConfirmMsg;
    private long DepositOrderId;
    private boolean IsConfirmSuccess;
    private String Password;

    public String getConfirmMsg() {
        return ConfirmMsg;
    }

    public long getDepositOrderId() {
        return DepositOrderId;
    }

    public String getPassword() {
        return Password;
    }

    public boolean isIsConfirmSuccess() {
        return IsConfirmSuccess;
    }

    public void setConfirmMsg(String confirmMsg) {
        ConfirmMsg = confirmMsg;
    }

    /**
     * The int argument is widened to the long field on assignment, so every value stored through
     * this setter lies in the int range, while the getter returns a long.
     */
    public void setDepositOrderId(int depositOrderId) {
        DepositOrderId = depositOrderId;
    }

    public void setIsConfirmSuccess(boolean isConfirmSuccess) {
        IsConfirmSuccess = isConfirmSuccess;
    }

    public void setPassword(String password) {
        Password = password;
    }


}
