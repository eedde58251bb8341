/*
 * Holds a result flag named Resutl and a message, each read and written through plain accessors.
 */
package com.example.diyi.net.response;

public class PreInitEntity {


    private String Msg;
    private boolean Resutl;

    public String getMsg() {
        return Msg;
    }

    public boolean isResutl() {
        return Resutl;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setResutl(boolean resutl) {
        Resutl = resutl;
    }
}
