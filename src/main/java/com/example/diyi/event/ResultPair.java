/*
 * Holds an integer code and a message; MenuFragment receives instances as EventBus events.
 */
package com.example.diyi.event;

public class ResultPair {
    private int code;
    private String message;

    public ResultPair(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
