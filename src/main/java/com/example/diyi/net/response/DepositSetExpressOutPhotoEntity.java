/*
 * Holds the result of uploading a photo: a success flag, read through isSetSuccess and set through
 * setIsSetSuccess, plus a message string.
 */
package com.example.diyi.net.response;

/**
 *@类功能描述 上传存件图片
 */
public class DepositSetExpressOutPhotoEntity {
    /**
     * IsSetSuccess : true
     * SetMsg : 快点文档存放点
     */

    private boolean IsSetSuccess;
    private String SetMsg;

    public String getSetMsg() {
        return SetMsg;
    }

    public boolean isSetSuccess() {
        return IsSetSuccess;
    }

    public void setIsSetSuccess(boolean isSetSuccess) {
        IsSetSuccess = isSetSuccess;
    }

    public void setSetMsg(String setMsg) {
        SetMsg = setMsg;
    }


}
