/*
 * Holds one storage operation on top of MQTTBaseBean: operation type, operator and recipient phone
 * numbers, package id, carrier name, a desk number, an app client id, stored info text and a list
 * of per-box entries. Apart from InStorageInfoToString, every member only stores or returns a
 * value. That method builds a readable summary from the operator, package, recipient and carrier
 * fields and never reads or writes the InStorageInfo field, so the two must be kept in step by the
 * caller if both are used.
 */
package com.example.diyi.service.mqtt.bean;

import android.text.TextUtils;

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean;

import java.util.List;

public class SmartOnlineStorageBean extends MQTTBaseBean {
    /**
     * 操作类型
     */
    private int OperateType;

    /**
     * 操作人手机
     */
    private String OperatorMobile;

    /**
     *包裹编号
     */
    private String PackageId;

    /**
     *收件人手机
     */
    private String RecvMobile;

    /**
     *快递公司名称
     */
    private String ExpressName;

    private int DeskNo;

    /**
     *APP发送过来的ID
     */
    private String AppClientId;

    /**
     *入库信息
     */
    private String InStorageInfo;

    /**
     * Returns null unless OperatorMobile and PackageId are both non-empty and not the literal text
     * "null"; RecvMobile and ExpressName are not checked, so a null there prints as "null".
     * Example: operator "m1", package "p1", recipient null and carrier "e" give
     * "操作人m1,单号:p1,收件人:null,快递公司:e".
     */
    public String InStorageInfoToString(){
        if (!TextUtils.isEmpty(OperatorMobile) &&
                !TextUtils.isEmpty(PackageId) &&
                !"null".equals(OperatorMobile) &&
                !"null".equals(PackageId) ) {
            return "操作人" + OperatorMobile + "," +
                    "单号:" + PackageId + "," +
                    "收件人:" + RecvMobile + "," +
                    "快递公司:" + ExpressName;
        } else {
            return null;
        }
    }

    /**
     * The field and the nested class are both named BoxList; Java keeps type and variable names
     * apart, so List<BoxList> refers to the class and the getter and setter name it in qualified
     * form.
     */
    private List<BoxList> BoxList;

    public class BoxList {

        private int BoxNo;

        /**
         * Each box entry carries its own DeskNo, separate from the bean's top-level DeskNo;
         * nothing here keeps the two equal.
         */
        private int DeskNo;

        private int DeskBoxNo;

        private int OpenStatus;

        public int getBoxNo() {
            return BoxNo;
        }

        public void setBoxNo(int boxNo) {
            BoxNo = boxNo;
        }

        public int getDeskNo() {
            return DeskNo;
        }

        public void setDeskNo(int deskNo) {
            DeskNo = deskNo;
        }

        public int getDeskBoxNo() {
            return DeskBoxNo;
        }

        public void setDeskBoxNo(int deskBoxNo) {
            DeskBoxNo = deskBoxNo;
        }

        public int getOpenStatus() {
            return OpenStatus;
        }

        public void setOpenStatus(int openStatus) {
            OpenStatus = openStatus;
        }

        @Override
        public String toString() {
            return "BoxList{" +
                    "BoxNo=" + BoxNo +
                    ", DeskNo=" + DeskNo +
                    ", DeskBoxNo=" + DeskBoxNo +
                    ", OpenStatus=" + OpenStatus +
                    '}';
        }
    }

    public int getOperateType() {
        return OperateType;
    }

    public void setOperateType(int operateType) {
        OperateType = operateType;
    }

    public String getOperatorMobile() {
        return OperatorMobile;
    }

    public void setOperatorMobile(String operatorMobile) {
        OperatorMobile = operatorMobile;
    }

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    public String getRecvMobile() {
        return RecvMobile;
    }

    public void setRecvMobile(String recvMobile) {
        RecvMobile = recvMobile;
    }

    public String getExpressName() {
        return ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName;
    }

    public int getDeskNo() {
        return DeskNo;
    }

    public void setDeskNo(int deskNo) {
        DeskNo = deskNo;
    }

    public String getAppClientId() {
        return AppClientId;
    }

    public void setAppClientId(String appClientId) {
        AppClientId = appClientId;
    }

    public String getInStorageInfo() {
        return InStorageInfo;
    }

    public void setInStorageInfo(String inStorageInfo) {
        InStorageInfo = inStorageInfo;
    }

    public List<SmartOnlineStorageBean.BoxList> getBoxList() {
        return BoxList;
    }

    public void setBoxList(List<SmartOnlineStorageBean.BoxList> boxList) {
        BoxList = boxList;
    }
}
