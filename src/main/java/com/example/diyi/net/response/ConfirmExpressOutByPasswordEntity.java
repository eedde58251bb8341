/*
 * Holds the result of confirming that an item left its box after a password pickup: a success flag
 * and a message text, set and read through plain accessors.
 */
package com.example.diyi.net.response;

/**
 *@类功能描述 密码取件确认出箱信息
 */
public class ConfirmExpressOutByPasswordEntity {



    private String ConfirmMsg;
    private boolean IsConfirmSuccess;

    public String getConfirmMsg() {
        return ConfirmMsg;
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





}
