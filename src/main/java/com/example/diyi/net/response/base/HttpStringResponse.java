/*
 * Same envelope as HttpResponse, but with the payload fixed to a String; nothing here parses Data
 * into any other form.
 */
package com.example.diyi.net.response.base;

/**
 * 服务器接口返回的公用数据结构，Data 为字符串
 */
public class HttpStringResponse {
    private boolean IsSuccess;

    private int Code;
    private String Message;
    private String RespTime;
    private String Data;

    public HttpStringResponse(boolean isSuccess, int code, String message, String respTime, String data) {
        IsSuccess = isSuccess;
        Code = code;
        Message = message;
        RespTime = respTime;
        Data = data;
    }

    public int getCode() {
        return Code;
    }

    public String getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    public String getRespTime() {
        return RespTime;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * Returns true only when Code is exactly 200, whatever IsSuccess or Data hold, so a reply with
     * Code 200 and null Data still counts as successful.
     */
    public boolean isSuccessful() {
        return Code == 200;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRespTime(String respTime) {
        RespTime = respTime;
    }

    /**
     * Writes only IsSuccess, so isSuccessful keeps following Code.
     */
    public void setSuccess(boolean success) {
        IsSuccess = success;
    }
}
