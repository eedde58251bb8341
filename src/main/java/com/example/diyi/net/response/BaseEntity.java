/*
 * Pairs a boolean result with a message string.
 */
package com.example.diyi.net.response;

public class BaseEntity {

    private boolean ExcuteResult;
    private String ExcuteMsg;

    /**
     * As the only constructor, it removes Java's implicit no-argument one, so every instance must
     * be built with both values.
     */
    public BaseEntity(boolean excuteResult, String excuteMsg) {
        ExcuteResult = excuteResult;
        ExcuteMsg = excuteMsg;
    }

    public String getExcuteMsg() {
        return ExcuteMsg;
    }

    public boolean isExcuteResult() {
        return ExcuteResult;
    }

    public void setExcuteMsg(String excuteMsg) {
        ExcuteMsg = excuteMsg;
    }

    public void setExcuteResult(boolean excuteResult) {
        ExcuteResult = excuteResult;
    }
}
