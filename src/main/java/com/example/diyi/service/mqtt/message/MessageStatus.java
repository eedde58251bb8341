/*
 * Holds a status code reachable only through getStatus, plus message and detail strings that are
 * public fields callers can read and overwrite directly.
 */
package com.example.diyi.service.mqtt.message;

public class MessageStatus {

    private int status;
    public String message;
    public String detail;

    public int getStatus() {
        return status;
    }

    public MessageStatus(int status, String message) {
        this.status = status;
    }

    public MessageStatus(int status, String message, String detail) {
        this.status = status;
        this.message = message;
        this.detail = detail;
    }
}
