/*
 * Holds a send-success flag and a send message; the flag reads false on a fresh instance, so an
 * unset reply looks like a failure.
 */
package com.example.diyi.net.response;

public class SendVerificationCodeEntity {


    private String SendMsg;
    private boolean IsSendSuccess;

    public String getSendMsg() {
        return SendMsg;
    }

    public boolean isIsSendSuccess() {
        return IsSendSuccess;
    }

    public void setIsSendSuccess(boolean isSendSuccess) {
        IsSendSuccess = isSendSuccess;
    }

    public void setSendMsg(String sendMsg) {
        SendMsg = sendMsg;
    }
}
