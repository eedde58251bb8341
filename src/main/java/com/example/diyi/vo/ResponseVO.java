package com.example.diyi.vo;

/**
 * Decoded answer of the old platform: its responseCode ("0" is success) and its response text.
 */
public class ResponseVO {

    private String responseCode;
    private String response;

    public ResponseVO(String responseCode, String response) {
        this.responseCode = responseCode;
        this.response = response;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }
}
