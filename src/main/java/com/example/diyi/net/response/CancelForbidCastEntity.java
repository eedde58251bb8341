/*
 * Holds the same flag and message as CancelApplyExpressInEntity, but through isIsCancelSuccess and
 * setIsCancelSuccess, so the property name keeps the Is prefix.
 */
package com.example.diyi.net.response;

public class CancelForbidCastEntity {

    private boolean IsCancelSuccess;
    private String CancelMsg;

    public String getCancelMsg() {
        return CancelMsg;
    }

    public boolean isIsCancelSuccess() {
        return IsCancelSuccess;
    }

    public void setCancelMsg(String cancelMsg) {
        CancelMsg = cancelMsg;
    }

    public void setIsCancelSuccess(boolean isCancelSuccess) {
        IsCancelSuccess = isCancelSuccess;
    }
}
