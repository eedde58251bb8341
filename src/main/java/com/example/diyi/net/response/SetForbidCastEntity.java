/*
 * Holds a set-success flag and a message, the same fields as SetCellFaultEntity; a fresh instance
 * reports false with a null message.
 */
package com.example.diyi.net.response;

public class SetForbidCastEntity {


    private String SetMsg;
    private boolean IsSetSuccess;

    public String getSetMsg() {
        return SetMsg;
    }

    public boolean isIsSetSuccess() {
        return IsSetSuccess;
    }

    public void setIsSetSuccess(boolean isSetSuccess) {
        IsSetSuccess = isSetSuccess;
    }

    public void setSetMsg(String setMsg) {
        SetMsg = setMsg;
    }
}
