/*
 * Common envelope for server replies, holding a success flag, a numeric code, a message, response
 * time text and a payload of the caller-chosen type T. All five are set by the constructor and can
 * be replaced through setters.
 */
package com.example.diyi.net.response.base;

/**
 * 服务器接口返回的公用数据结构
 */
public class HttpResponse<T> {
    private boolean IsSuccess;

    private int Code;
    private String Message;
    private String RespTime;
    private T Data;

    public HttpResponse(boolean isSuccess, int code, String message, String respTime, T data) {
        IsSuccess = isSuccess;
        Code = code;
        Message = message;
        RespTime = respTime;
        Data = data;
    }

    public int getCode() {
        return Code;
    }

    public T getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    public String getRespTime() {
        return RespTime;
    }

    /**
     * Returns the stored IsSuccess flag, which is independent of Code. With IsSuccess true and
     * Code 500, this returns true while isSuccessful returns false, so callers need to use one
     * signal consistently.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * 接口操作是否成功
     *
     * @return Code 为 200 时返回 true
     */
    public boolean isSuccessful() {
        return Code == 200;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setData(T data) {
        Data = data;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRespTime(String respTime) {
        RespTime = respTime;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }
}
