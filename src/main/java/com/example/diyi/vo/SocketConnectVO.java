/*
 * Socket message with string fields for length, command, device_sn, result and two arguments, arg0
 * and arg1. It carries socketType 0 to distinguish it from SocketConnectNewVO.
 */
package com.example.diyi.vo;

public class SocketConnectVO extends BaseSocketConnectVO{
    private String length;
    private String command;
    private String device_sn;
    private String result;
    private String arg0;
    private String arg1;

    public SocketConnectVO(String length, String command, String device_sn, String result, String arg0, String arg1) {
        // Fixes socketType at 0, and nothing in the class changes it afterwards.
        super(0);
        this.length = length;
        this.command = command;
        this.device_sn = device_sn;
        this.result = result;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    public String getArg0() {
        return arg0;
    }

    public String getArg1() {
        return arg1;
    }

    public String getCommand() {
        return command;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public String getLength() {
        return length;
    }

    public String getResult() {
        return result;
    }

    public void setArg0(String arg0) {
        this.arg0 = arg0;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints only command, arg0 and arg1; length, device_sn, result and socketType do not
        // appear in the text.
        return "SocketConnectVO{" +
                "command='" + command + '\'' +
                ", arg0='" + arg0 + '\'' +
                ", arg1='" + arg1 + '\'' +
                '}';
    }
}
