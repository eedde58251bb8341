/*
 * Holds one locker order row, built by OrderDao.readOrder or rebuilt from a Parcel through
 * CREATOR. writeToParcel and the Parcel constructor read and write the same fields in the same
 * order. The fields state and updateTime are not parceled, so a rebuilt order has state 1 and
 * updateTime 0. Two orders are equal when both orderSn and packageId match.
 */
package com.example.diyi.olddata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单实体类
 */
public class OldOrder implements Parcelable {
    private int orderId;
    private String terminalId;
    private String packageId;
    private String orderSn;
    private String username;
    private String receiveNumber;
    private long startTime;
    private long createTime;
    private int pickupCount;
    private String password;
    private long endTime;
    private int boxNo;
    private int pickupStatus;
    private int orderStatus;
    /**
     * Defaults to 1. Because it is not parceled, every order rebuilt from a Parcel has this value.
     */
    private int state = 1;
    private int operateMode;
    private int sortIndex;
    private String expressCompany;
    /**
     * This field is public and is parceled as a one-element boolean array.
     */
    public boolean checked;
    /**
     * The field-setting constructor always sets this to 0.
     */
    private int syncStatus;
    private int leaseStatus;
    private long updateTime;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    @Override
    public boolean equals(Object o) {
        // o must be non-null. Classes are compared by name, so an instance of a subclass never
        // equals an OldOrder.
        Class<?> clazz = o.getClass();
        if (clazz.getName().equals(OldOrder.class.getName())) {
            OldOrder order = (OldOrder) o;
            // This order's orderSn and packageId must be non-null. Both must match for the result
            // to be true.
            if (this.getOrderSn().equals(order.getOrderSn()) && this.getPackageId().equals(order.getPackageId())) {
                return true;
            }
        }
        return false;
    }

    public int getLeaseStatus() {
        return leaseStatus;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getReceiveNumber() {
        return receiveNumber;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order of these writes must match the reads in OldOrder(Parcel). A field added here
        // must also be read at the same position there.
        dest.writeInt(orderId);
        dest.writeString(terminalId);
        dest.writeString(packageId);
        dest.writeString(orderSn);
        dest.writeString(username);
        dest.writeString(receiveNumber);
        dest.writeLong(startTime);
        dest.writeLong(createTime);
        dest.writeInt(pickupCount);
        dest.writeString(password);
        dest.writeLong(endTime);
        dest.writeInt(boxNo);
        dest.writeInt(pickupStatus);
        dest.writeInt(orderStatus);
        dest.writeInt(operateMode);
        dest.writeInt(sortIndex);
        dest.writeString(expressCompany);
        // A single boolean is written as an array of length 1. The Parcel constructor reads it
        // back into an array of the same length.
        dest.writeBooleanArray(new boolean[]{checked});
        dest.writeInt(syncStatus);
        dest.writeInt(leaseStatus);
    }

    public int getBoxNo() {
        return boxNo;
    }

    /**
     * Android uses this static field to rebuild orders and order arrays from a Parcel.
     */
    public static final Creator<OldOrder> CREATOR = new Creator<OldOrder>() {
        @Override
        public OldOrder createFromParcel(Parcel source) {
            return new OldOrder(source);
        }

        @Override
        public OldOrder[] newArray(int size) {
            return new OldOrder[size];
        }
    };

    /**
     * readOrder passes its columns in this parameter order. createTime, pickupCount, operateMode,
     * sortIndex and updateTime have no matching parameter, so they stay at 0.
     */
    public OldOrder(int orderId, String terminalId, String packageId, String orderSn, String username, String receiveNumber, long startTime, String password, long endTime, int boxNo, int pickupStatus, int orderStatus, String expressCompany, String user, int leaseStatus) {
        this.orderId = orderId;
        this.terminalId = terminalId;
        this.packageId = packageId;
        this.orderSn = orderSn;
        this.username = username;
        this.receiveNumber = receiveNumber;
        this.startTime = startTime;
        this.createTime = createTime;
        this.pickupCount = pickupCount;
        this.password = password;
        this.endTime = endTime;
        this.boxNo = boxNo;
        this.pickupStatus = pickupStatus;
        this.orderStatus = orderStatus;
        this.operateMode = operateMode;
        this.sortIndex = sortIndex;
        this.expressCompany = expressCompany;
        checked = false;
        syncStatus = 0;
        this.leaseStatus = leaseStatus;
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field at its default, with state set to 1.
     */
    public OldOrder() {
    }

    public OldOrder(Parcel source) {
        this.orderId = source.readInt();
        this.terminalId = source.readString();
        this.packageId = source.readString();
        this.orderSn = source.readString();
        this.username = source.readString();
        this.receiveNumber = source.readString();
        this.startTime = source.readLong();
        this.createTime = source.readLong();
        this.pickupCount = source.readInt();
        this.password = source.readString();
        this.endTime = source.readLong();
        this.boxNo = source.readInt();
        this.pickupStatus = source.readInt();
        this.orderStatus = source.readInt();
        this.operateMode = source.readInt();
        this.sortIndex = source.readInt();
        this.expressCompany = source.readString();

        // The array length of 1 matches the single value written in writeToParcel.
        boolean[] flags = new boolean[1];
        source.readBooleanArray(flags);
        checked = flags[0];

        this.syncStatus = source.readInt();
        this.leaseStatus = source.readInt();
    }
}
