/*
 * Describes one locker compartment: where it sits on which board and side, its type and size, its
 * last command and its open, jammed, goods, fault and lease states. It implements Parcelable so it
 * can be passed in a Bundle or Intent, and writeToParcel and the Parcel constructor must write and
 * read the same fields in the same order. Only 15 of the 21 fields travel in the parcel, so a Box
 * rebuilt from one has the other six at 0. Each constructor fills a different subset, and any
 * field it skips stays at 0 or null.
 */
package com.example.diyi.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Box implements Parcelable {
    /**
     * 当前客户端唯一标志符
     */
    private String deviceID;
    /**
     * 格子编号
     */
    private int boxNo;

    /**
     * 板子编号
     */
    private int deskNo;

    // 板子逻辑编号
    private int deskAddressNo;

    /**
     * 板子的编号 0:A 1:B
     */
    private int deskAB;

    /**
     * 格子在这个板子上的编号
     */
    private int deskAddressBoxNo;

    /**
     * 板子的编号内有的格子数目
     */
    private int deskBoxNum;

    /**
     * 格子类型
     */
    private int boxType;

    /**
     * 最后一次操作指令
     */
    private String cmd;

    /**
     * 是否打开
     * 0：没打开
     * 1：已打开
     */
    private int open;

    /**
     * 是否卡住
     * 0：没卡住
     * 1：卡住
     */
    private int locked;

    /**
     * 是否有物品
     * 0：没有物品
     * 1：有物品
     */
    private int goods;

    private int occupy;

    /**
     * 上次最后一次板子通信是否正常
     * 0：没有故障
     * 1：故障
     */
    private int failure;

    /**
     * 格子本次租借的用户
     */
    private String leaseUser;

    /**
     * 格子租借的状态
     */
    private int leaseStatus;

    /**
     * boxLocation, boxSize and deskType are set only by the 20-argument constructor and their
     * setters, and are not written to the parcel.
     */
    private int boxLocation;
    private int boxSize;
    private int deskType;

    /**
     * 上传BOX标志
     */
    private int upflag;

    /**
     * 屏后扫描标识
     */

    private int screenBehind;

    public int getBoxLocation() {
        return boxLocation;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public int getBoxSize() {
        return boxSize;
    }

    public int getBoxType() {
        return boxType;
    }

    public String getCmd() {
        return cmd;
    }

    public int getDeskAB() {
        return deskAB;
    }

    public int getDeskAddressBoxNo() {
        return deskAddressBoxNo;
    }

    public int getDeskAddressNo() {
        return deskAddressNo;
    }

    public int getDeskBoxNum() {
        return deskBoxNum;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public int getDeskType() {
        return deskType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public int getFailure() {
        return failure;
    }

    public int getGoods() {
        return goods;
    }

    public int getLeaseStatus() {
        return leaseStatus;
    }

    public String getLeaseUser() {
        return leaseUser;
    }

    public int getLocked() {
        return locked;
    }

    public int getOccupy() {
        return occupy;
    }

    public int getOpen() {
        return open;
    }

    public int getScreenBehind() {
        return screenBehind;
    }

    public int getUpflag() {
        return upflag;
    }

    public void setBoxLocation(int boxLocation) {
        this.boxLocation = boxLocation;
    }

    public void setBoxNo(int boxNo) {
        this.boxNo = boxNo;
    }

    public void setBoxSize(int boxSize) {
        this.boxSize = boxSize;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDeskAB(int deskAB) {
        this.deskAB = deskAB;
    }

    public void setDeskAddressNo(int deskAddressNo) {
        this.deskAddressNo = deskAddressNo;
    }

    public void setDeskAddressBoxNo(int deskAddressBoxNo) {
        this.deskAddressBoxNo = deskAddressBoxNo;
    }

    public void setDeskBoxNum(int deskBoxNum) {
        this.deskBoxNum = deskBoxNum;
    }

    public void setDeskNo(int deskNo) {
        this.deskNo = deskNo;
    }

    public void setDeskType(int deskType) {
        this.deskType = deskType;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public void setGoods(int goods) {
        this.goods = goods;
    }

    public void setLeaseStatus(int leaseStatus) {
        this.leaseStatus = leaseStatus;
    }

    public void setLeaseUser(String leaseUser) {
        this.leaseUser = leaseUser;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setOccupy(int occupy) {
        this.occupy = occupy;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setScreenBehind(int screenBehind) {
        this.screenBehind = screenBehind;
    }

    public void setUpflag(int upflag) {
        this.upflag = upflag;
    }

    @Override
    public String toString() {
        // Returns only the box number, so wherever a Box is turned into text, as in list adapters,
        // logs or string concatenation, it shows as that number.
        return String.valueOf(boxNo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is deviceID, boxNo, deskNo, deskAB, deskAddressBoxNo, deskBoxNum, boxType,
        // cmd, open, locked, goods, occupy, failure, leaseUser, leaseStatus; deskAddressNo,
        // boxLocation, boxSize, deskType, upflag and screenBehind are not written. A new field
        // must go in at the same spot here and in Box(Parcel).
        dest.writeString(this.deviceID);
        dest.writeInt(this.boxNo);
        dest.writeInt(this.deskNo);
        dest.writeInt(this.deskAB);
        dest.writeInt(this.deskAddressBoxNo);
        dest.writeInt(this.deskBoxNum);
        dest.writeInt(this.boxType);
        dest.writeString(this.cmd);
        dest.writeInt(this.open);
        dest.writeInt(this.locked);
        dest.writeInt(this.goods);
        dest.writeInt(this.occupy);
        dest.writeInt(this.failure);
        dest.writeString(this.leaseUser);
        dest.writeInt(this.leaseStatus);
    }

    /**
     * Sets every field except deskBoxNum, which stays 0. deskAddressNo comes before deskAB in this
     * signature, and both are ints, so swapping them still compiles.
     */
    public Box(String deviceID, int boxNo, int deskNo, int deskAddressNo, int deskAB, int deskAddressBoxNo, int boxType,
               String cmd, int open, int locked, int goods, int occupy, int failure, String leaseUser,
               int leaseStatus, int boxLocation, int boxSize, int deskType, int upflag, int screenBehind) {
        this.deviceID = deviceID;
        this.boxNo = boxNo;
        this.deskNo = deskNo;
        this.deskAddressNo = deskAddressNo;
        this.deskAB = deskAB;
        this.deskAddressBoxNo = deskAddressBoxNo;
        this.boxType = boxType;
        this.cmd = cmd;
        this.open = open;
        this.locked = locked;
        this.goods = goods;
        this.occupy = occupy;
        this.failure = failure;
        this.leaseUser = leaseUser;
        this.leaseStatus = leaseStatus;
        this.boxLocation = boxLocation;
        this.boxSize = boxSize;
        this.deskType = deskType;
        this.upflag = upflag;
        this.screenBehind = screenBehind;
    }

    /**
     * Only the box and desk numbers are set; the strings stay null and every other number stays 0.
     */
    public Box(int boxNo, int deskNo) {
        this.boxNo = boxNo;
        this.deskNo = deskNo;
    }

    public Box(){

    };

    /**
     * Leaves deskAddressNo, deskBoxNum, leaseUser, leaseStatus, boxLocation, boxSize, deskType,
     * upflag and screenBehind at their defaults.
     */
    public Box(String deviceID, int boxNo, int deskNo, int deskAB, int deskAddressBoxNo, int boxType,
               String cmd, int open, int locked, int goods, int occupy, int failure) {
        this.deviceID = deviceID;
        this.boxNo = boxNo;
        this.deskNo = deskNo;
        this.deskAB = deskAB;
        this.deskAddressBoxNo = deskAddressBoxNo;
        this.boxType = boxType;
        this.cmd = cmd;
        this.open = open;
        this.locked = locked;
        this.goods = goods;
        this.occupy = occupy;
        this.failure = failure;
    }

    /**
     * Android uses this static creator to rebuild Box objects from a parcel and to create Box
     * arrays; it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Box> CREATOR = new Parcelable.Creator<Box>() {
        @Override
        public Box createFromParcel(Parcel source) {
            return new Box(source);
        }

        @Override
        public Box[] newArray(int size) {
            return new Box[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch shifts every later value into
     * the wrong field. Fields not in the parcel keep their defaults.
     */
    public Box(Parcel in) {
        this.deviceID = in.readString();
        this.boxNo = in.readInt();
        this.deskNo = in.readInt();
        this.deskAB = in.readInt();
        this.deskAddressBoxNo = in.readInt();
        this.deskBoxNum = in.readInt();
        this.boxType = in.readInt();
        this.cmd = in.readString();
        this.open = in.readInt();
        this.locked = in.readInt();
        this.goods = in.readInt();
        this.occupy = in.readInt();
        this.failure = in.readInt();
        this.leaseUser = in.readString();
        this.leaseStatus = in.readInt();
    }
}
