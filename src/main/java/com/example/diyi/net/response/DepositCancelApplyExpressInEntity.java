/*
 * Holds the result of cancelling a deposit application as a success flag and a message; the flag
 * is false and the message null until their setters run.
 */
package com.example.diyi.net.response;

/**
 *@类功能描述 取消寄存
 */
public class DepositCancelApplyExpressInEntity {


    /**
     * CancelMsg : 快点文档
     * IsCancelSuccess : true
     */

    private String CancelMsg;
    private boolean IsCancelSuccess;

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
