/*
 * Holds an execution result and a message, both strings; in PickUpQrCodeEntity the result is a
 * boolean instead.
 */
package com.example.diyi.net.response;

public class RegisterQrCodeEntity {


    private String ExcuteMsg;
    private String ExcuteResult;

    public String getExcuteMsg() {
        return ExcuteMsg;
    }

    public String getExcuteResult() {
        return ExcuteResult;
    }

    public void setExcuteMsg(String excuteMsg) {
        ExcuteMsg = excuteMsg;
    }

    public void setExcuteResult(String excuteResult) {
        ExcuteResult = excuteResult;
    }
}
