/*
 * Holds a set-success flag and its message; the flag starts false, and the fields match
 * SetForbidCastEntity one for one.
 */
package com.example.diyi.net.response;

public class SetCellFaultEntity {


    private boolean IsSetSuccess;
    private String SetMsg;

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
