package com.example.diyi.event;

/**
 * A device command posted on EventBus; code 1002 asks DeviceControlService to take and record the
 * pickup photo of an order.
 */
public class BoxCommandEvent {
    private int code;
    private String orderId;
    private String phone;
    private String boxId;
    private String pickRealName;
    private String pickIdCard;
    private String pickPicUrl;
    private long pickPhone;
    private String boxNo;
    private int pickBoxId;
    private String remark;

    public BoxCommandEvent(int code, String orderId, String phone, String boxId, String pickRealName,
                           String pickIdCard, String pickPicUrl, long pickPhone, String remark,
                           int pickBoxId, String boxNo) {
        this.code = code;
        this.orderId = orderId;
        this.phone = phone;
        this.boxId = boxId;
        this.pickRealName = pickRealName;
        this.pickIdCard = pickIdCard;
        this.pickPicUrl = pickPicUrl;
        this.pickPhone = pickPhone;
        this.boxNo = boxNo;
        this.pickBoxId = pickBoxId;
        this.remark = remark;
    }

    public int getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getBoxId() {
        return boxId;
    }

    public String getPickRealName() {
        return pickRealName;
    }

    public String getPickIdCard() {
        return pickIdCard;
    }

    public String getPickPicUrl() {
        return pickPicUrl;
    }

    public long getPickPhone() {
        return pickPhone;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public int getPickBoxId() {
        return pickBoxId;
    }

    public String getRemark() {
        return remark;
    }
}
