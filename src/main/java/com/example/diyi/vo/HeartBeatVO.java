/*
 * Holds the fields of a heartbeat exchange: a response code and text, a lonin string, a command
 * with an integer cmdcode, and its content. It can be created empty and filled through the
 * setters, or created with all six values.
 */
package com.example.diyi.vo;

public class HeartBeatVO {

    private String responseCode;
    private String response;
    private String lonin;
    private String command;
    /**
     * The only non-string field; it defaults to 0 when the no-argument constructor is used.
     */
    private int cmdcode;
    private String cmdcontent;

    public HeartBeatVO(String responseCode, String response, String lonin, String command, int cmdcode, String cmdcontent) {
        this.responseCode = responseCode;
        this.response = response;
        this.lonin = lonin;
        this.command = command;
        this.cmdcode = cmdcode;
        this.cmdcontent = cmdcontent;
    }
    public int getCmdcode() {
        return cmdcode;
    }

    public String getCmdcontent() {
        return cmdcontent;
    }

    public String getCommand() {
        return command;
    }

    public String getLonin() {
        return lonin;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setCmdcode(int cmdcode) {
        this.cmdcode = cmdcode;
    }

    public void setCmdcontent(String cmdcontent) {
        this.cmdcontent = cmdcontent;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setLonin(String lonin) {
        this.lonin = lonin;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Leaves the five string fields null and cmdcode at 0.
     */
    public HeartBeatVO() {
    }

}
