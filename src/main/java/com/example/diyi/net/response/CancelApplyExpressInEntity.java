/*
 * Holds a cancel result flag and a message. The accessor pair is isCancelSuccess/setCancelSuccess,
 * so the property is named cancelSuccess, and it reads false until set.
 */
package com.example.diyi.net.response;

public class CancelApplyExpressInEntity {

    private boolean IsCancelSuccess;
    private String CancelMsg;

    public String getCancelMsg() {
        return CancelMsg;
    }

    public boolean isCancelSuccess() {
        return IsCancelSuccess;
    }

    public void setCancelMsg(String cancelMsg) {
        CancelMsg = cancelMsg;
    }

    public void setCancelSuccess(boolean cancelSuccess) {
        IsCancelSuccess = cancelSuccess;
    }
}
