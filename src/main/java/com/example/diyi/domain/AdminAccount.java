/*
 * Stores one administrator account: identity, contact details, password, status numbers and two
 * long date values. The fields are private and reached through a getter and setter each, and
 * Serializable lets the object pass through Java serialization. Three constructors fill all
 * thirteen fields, the nine core fields, or none.
 */
package com.example.diyi.domain;

import java.io.Serializable;

public class AdminAccount implements Serializable  {

    private String adminId;
    private String adminName;
    private String phone;
    private String password;
    /**
     * alive and adminLevel are plain ints with no range check; any value passes through the
     * constructors and setters unchanged.
     */
    private int alive;
    private long lastDate;
    private long createDate;
    private int adminLevel;
    private String ctrmodule;
    private String address;
    private String qq;
    private String company;
    private String cardId;

    /**
     * Argument order differs from field order: address comes right after adminName and qq right
     * after phone. Swapping two String arguments still compiles, so positional calls must follow
     * this signature exactly.
     */
    public AdminAccount(String adminId, String adminName, String address, String phone, String qq, String password, int alive, long lastDate, long createDate, int adminLevel, String ctrmodule, String company, String cardId) {
        this.adminId = adminId;
        this.adminName = adminName;
        this.address = address;
        this.phone = phone;
        this.qq = qq;
        this.password = password;
        this.alive = alive;
        this.lastDate = lastDate;
        this.createDate = createDate;
        this.adminLevel = adminLevel;
        this.ctrmodule = ctrmodule;
        this.company = company;
        this.cardId = cardId;
    }

    public String getAddress() {
        return address;
    }

    public String getAdminId() {
        return adminId;
    }

    public int getAdminLevel() {
        return adminLevel;
    }

    public String getAdminName() {
        return adminName;
    }

    public int getAlive() {
        return alive;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCompany() {
        return company;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCtrmodule() {
        return ctrmodule;
    }

    public long getLastDate() {
        return lastDate;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setAdminLevel(int adminLevel) {
        this.adminLevel = adminLevel;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCtrmodule(String ctrmodule) {
        this.ctrmodule = ctrmodule;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * Leaves address, qq, company and cardId null; set them afterwards through their setters if
     * needed.
     */
    public AdminAccount(String adminId, String adminName, String phone, String password, int alive, long lastDate, long createDate, int adminLevel, String ctrmodule) {
        this.adminId = adminId;
        this.adminName = adminName;
        this.phone = phone;
        this.password = password;
        this.alive = alive;
        this.lastDate = lastDate;
        this.createDate = createDate;
        this.adminLevel = adminLevel;
        this.ctrmodule = ctrmodule;
    }

    /**
     * Empty account with every field at 0 or null, to be filled through the setters.
     */
    public AdminAccount(){

    }
}
