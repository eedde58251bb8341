/*
 * Holds a compact copy of a parcel's locker assignment: package, express company and order ids,
 * the recipient number, a password, an expiry time and the cell it occupies. The single
 * constructor fills those eight values. status, upFlag and id are left at 0 until their setters
 * or, for the public ones, direct assignment change them. All public fields have matching
 * accessors that read and write the same storage.
 */
package com.example.diyi.domain;

public class OrderShadow {


    public String packageId;//id

    public String expressCompanyId;//快递公司2

    public String orderId;

    public String rcvNumber;

    public String password;

    /**
     * expireTime is a String stored verbatim. The class never parses or compares it, so any format
     * passes through.
     */
    public String expireTime; //超时时间

    public int cellSn;

    public int  cellId;

    /**
     * status and upFlag are not constructor parameters. They start at 0 on every new instance.
     */
    public int  status;
    public int upFlag;


    /**
     * id is the only private field, changed only through setId, and it is 0 after construction.
     */
    private int id;

    /**
     * There is no no-arg constructor, so creating an instance needs all eight values. Four of them
     * are consecutive Strings (orderId, rcvNumber, password, expireTime) whose order the compiler
     * cannot check.
     */
    public OrderShadow(String packageId, String expressCompanyId, String orderId,
                       String rcvNumber, String password, String expireTime,
                       int cellSn, int cellId) {

        this.packageId = packageId;
        this.expressCompanyId = expressCompanyId;
        this.orderId = orderId;
        this.rcvNumber = rcvNumber;
        this.password = password;
        this.expireTime = expireTime;
        this.cellSn = cellSn;
        this.cellId = cellId;


    }

    public int getCellId() {
        return cellId;
    }

    public int getCellSn() {
        return cellSn;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public int getId() {
        return id;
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

    public String getRcvNumber() {
        return rcvNumber;
    }

    public int getStatus() {
        return status;
    }

    public int getUpFlag() {
        return upFlag;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setCellSn(int cellSn) {
        this.cellSn = cellSn;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setRcvNumber(String rcvNumber) {
        this.rcvNumber = rcvNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpFlag(int upFlag) {
        this.upFlag = upFlag;
    }
}
