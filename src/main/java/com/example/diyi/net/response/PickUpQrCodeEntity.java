/*
 * Holds an execution result flag, its message and a bind flag, each set and read through plain
 * accessors.
 */
package com.example.diyi.net.response;

public class PickUpQrCodeEntity {


    private String ExcuteMsg;
    private boolean ExcuteResult;
    /**
     * Lower-case unlike its neighbours; its accessors are isIsBind and setIsBind.
     */
    private boolean isBind;

    public String getExcuteMsg() {
        return ExcuteMsg;
    }

    public boolean isExcuteResult() {
        return ExcuteResult;
    }

    public boolean isIsBind() {
        return isBind;
    }

    public void setExcuteMsg(String excuteMsg) {
        ExcuteMsg = excuteMsg;
    }

    public void setExcuteResult(boolean excuteResult) {
        ExcuteResult = excuteResult;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }
}
