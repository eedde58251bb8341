/*
 * Carries the same two values as the password variant, a message and a success flag for confirming
 * an item out of its box, with the same accessor names.
 */
package com.example.diyi.net.response;

public class ConfirmExpressOutEntity {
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
