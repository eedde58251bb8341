/*
 * Pairs an integer event code with a message; SyncTask posts one, (1004, "onDownload"), to the
 * EventBus after a download.
 */
package com.example.diyi.service.data.sync;

public class SyncResult {

    private int code;
    private String message;

    public SyncResult(int eventCode, String eventMessage) {
        code = eventCode;
        message = eventMessage;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
