/*
 * Records one event about a parcel: the package and order ids, recipient number, cell position, an
 * event type code and a status. Most fields are public and also have getter and setter pairs, so a
 * field can be read or written either way with the same effect. Two constructors cover different
 * situations. One carries a creation time, status and remote account id; the other carries
 * operator, express company and box type. There is no no-arg constructor, so every instance comes
 * from one of these two argument lists.
 */
package com.example.diyi.domain;

/**
 *  关于订单的 风格  操作 表
 */


public class OrderEvent {


    /**
     * Public fields bypass the setters. Direct assignment and the setter write the same storage,
     * and no code runs on either path.
     */
    public String    packageId;//id

    public String orderId;

    /**
     * No constructor sets password, pickup or upFlag. They start as null, 0 and 0 and change only
     * through assignment or their setters.
     */
    public String password;

    public int pickup;

    public int upFlag;//上传标记位

    /**
     * Unlike most fields, id is private, so it is reachable only through getId and setId. It is 0
     * on every newly constructed event.
     */
    private int id;

    public int eventType; //时间类型 对应 口令 短信 领取 退件 等时间 集合

    public String rcvNumber;

    public long createTime;

    /**
     * cellSn and cellId are two separate ints taken as given. Both constructors require them, and
     * the class does not relate one to the other.
     */
    public int cellSn;

    public int  cellId;

    public int  status;

    public int remoteAccountId;


    public String operateUser;

    public String expressCompany;  //快递公司2

    public int boxType;


    /**
     * Sets createTime, status and remoteAccountId, which the other constructor skips. It leaves
     * operateUser and expressCompany null and boxType 0.
     */
    public OrderEvent(String packageId, String orderId, String rcvNumber,
                      long createTime, int cellSn, int cellId, int status,
                      int remoteAccountId,int eventType) {

        this.packageId = packageId;
        this.orderId = orderId;
        this.rcvNumber = rcvNumber;
        this.createTime = createTime;
        this.cellSn = cellSn;
        this.cellId = cellId;
        this.status = status;
        this.remoteAccountId = remoteAccountId;

        this.eventType =eventType;// 时间类型 对应 口令 短信 领取 退件 等时间 集合


    }


    /**
     * Sets operateUser, expressCompany and boxType instead. createTime, status and remoteAccountId
     * stay 0 here.
     */
    public OrderEvent(String packageId, String orderId, String rcvNumber,
                      String operateUser,String expressCompany, int  cellSn, int  cellId,
                      int eventType,int boxType) {

        this.packageId = packageId;
        this.orderId = orderId;
        this.rcvNumber = rcvNumber;
        this.operateUser = operateUser;
        this.expressCompany = expressCompany;
        this.cellSn = cellSn;
        this.cellId = cellId;
        this.eventType =eventType;// 时间类型 对应 口令 短信 领取 退件 等时间 集合
        this.boxType = boxType;
    }


    public int getBoxType() {
        return boxType;
    }

    public int getCellId() {
        return cellId;
    }

    public int getCellSn() {
        return cellSn;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEventType() {
        return eventType;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public int getId() {
        return id;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPassword() {
        return password;
    }

    public int getPickup() {
        return pickup;
    }

    public String getRcvNumber() {
        return rcvNumber;
    }

    public int getRemoteAccountId() {
        return remoteAccountId;
    }

    public int getStatus() {
        return status;
    }

    public int getUpFlag() {
        return upFlag;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setCellSn(int cellSn) {
        this.cellSn = cellSn;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPickup(int pickup) {
        this.pickup = pickup;
    }

    public void setRcvNumber(String rcvNumber) {
        this.rcvNumber = rcvNumber;
    }

    public void setRemoteAccountId(int remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpFlag(int upFlag) {
        this.upFlag = upFlag;
    }



}
