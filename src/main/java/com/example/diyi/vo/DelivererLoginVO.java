/*
 * Holds four string fields of a login response. It is built empty and filled through the setters,
 * or built with all four values at once.
 */
package com.example.diyi.vo;

public class DelivererLoginVO {
    private String responseCode;
    private String response;
    private String operatorInfo;
    private String gekourate;


    /**
     * All fields stay null until the matching setter is called.
     */
    public DelivererLoginVO() {
    }

    public String getGekourate() {
        return gekourate;
    }

    public String getOperatorInfo() {
        return operatorInfo;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setGekourate(String gekourate) {
        this.gekourate = gekourate;
    }

    public void setOperatorInfo(String operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public DelivererLoginVO(String responseCode, String response, String operatorInfo, String gekourate) {
        this.responseCode = responseCode;
        this.response = response;
        this.operatorInfo = operatorInfo;
        this.gekourate = gekourate;
    }
}
