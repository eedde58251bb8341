/*
 * Holds the values of one command message on top of the fields MQTTBaseBean supplies: command and
 * operation type numbers, box and cell identifiers, operator and account data, and parcel details.
 * Each getter returns its field as stored, and each setter overwrites it without checks, so nulls,
 * zero and empty strings are kept exactly as given. Fields never set keep Java defaults, 0 for the
 * int fields and null for the String fields.
 */
package com.example.diyi.service.mqtt.bean;

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean;

public class AppOnLineBean extends MQTTBaseBean {
    /**
     * 命令类型
     */
    private int CommandType;
    /**
     * 订单操作类型
     */
    private int Type;

    private int BoxType;

    /**
     * 小柜门
     */
    private String SubBox;

    /**
     * 要打开的格口
     */
    private String Sub;

    /**
     * 柜门标识码
     */
    private int CellSN;

    /**
     *A端云操作员
     */
    private String OprAccount;

    private String PreOrderId;

    /**
     * 账户Id
     */
    private int AccountId;

    private String Password;

    /**
     * 快递公司
     */
    private int ExpressCompany;
    /**
     * 收件人手机号
     */
    private String RecvPhone;
    /**
     * 快递单号
     */
    private String ExpressNo;

    public int getAccountId() {
        return AccountId;
    }

    public int getBoxType() {
        return BoxType;
    }

    public int getCellSN() {
        return CellSN;
    }

    public int getCommandType() {
        return CommandType;
    }

    public int getExpressCompany() {
        return ExpressCompany;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public String getOprAccount() {
        return OprAccount;
    }

    public String getPassword() {
        return Password;
    }

    public String getPreOrderId() {
        return PreOrderId;
    }

    public String getRecvPhone() {
        return RecvPhone;
    }

    public String getSub() {
        return Sub;
    }

    public String getSubBox() {
        return SubBox;
    }

    public int getType() {
        return Type;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public void setBoxType(int boxType) {
        BoxType = boxType;
    }

    public void setCellSN(int cellSN) {
        CellSN = cellSN;
    }

    public void setCommandType(int commandType) {
        CommandType = commandType;
    }

    public void setExpressCompany(int expressCompany) {
        ExpressCompany = expressCompany;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public void setOprAccount(String oprAccount) {
        OprAccount = oprAccount;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setPreOrderId(String preOrderId) {
        PreOrderId = preOrderId;
    }

    public void setRecvPhone(String recvPhone) {
        RecvPhone = recvPhone;
    }

    public void setSub(String sub) {
        Sub = sub;
    }

    public void setSubBox(String subBox) {
        SubBox = subBox;
    }

    public void setType(int type) {
        Type = type;
    }
}
