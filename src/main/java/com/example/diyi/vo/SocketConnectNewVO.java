/*
 * Socket message with five string fields: sn, type, code, result and content. It carries
 * socketType 1 so code holding a BaseSocketConnectVO can tell it apart from SocketConnectVO.
 */
package com.example.diyi.vo;

public class SocketConnectNewVO extends BaseSocketConnectVO{

    private String sn;
    private String type;
    private String code;
    private String result;
    private String content;

    public SocketConnectNewVO(String sn, String type, String code, String result, String content) {
        // Fixes socketType at 1; no setter can change it afterwards.
        super(1);
        this.sn = sn;
        this.type = type;
        this.code = code;
        this.result = result;
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getResult() {
        return result;
    }

    public String getSn() {
        return sn;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Quotes each value; a null field prints as 'null'. socketType is not included.
        return "SocketConnectNewVO{" +
                "sn='" + sn + '\'' +
                ", type='" + type + '\'' +
                ", code='" + code + '\'' +
                ", result='" + result + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
