/*
 * Holds an integer code and a message string, both set once in the constructor and only read
 * afterwards.
 */
package com.example.diyi.event;

public class CommandPair {
    private int code;
    private String message;

    public CommandPair(int code, String message) {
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
