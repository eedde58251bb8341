/*
 * Builds a lighting command as a mutable tree: six String header values (Cid, Sn, Sign, Mid, Ts,
 * Dt), then a DataBean holding a Ctype string and a list of SetBean entries, each with a Switch
 * and a Time string. DataBean and SetBean are static nested classes, so each can be created alone
 * and attached through setData and setSet. Nothing is checked or converted, and unset parts stay
 * null.
 */
package com.example.diyi.service.mqtt.bean;

import java.util.List;

/**
 * 操作灯光时发送的数据
 */

public class OperLightingBean {

    private String Cid;
    private String Sn;
    private String Sign;
    private String Mid;
    private String Ts;
    private String Dt;
    private DataBean Data;

    public String getCid() {
        return Cid;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String Sn) {
        this.Sn = Sn;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public String getMid() {
        return Mid;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }

    public String getTs() {
        return Ts;
    }

    public void setTs(String Ts) {
        this.Ts = Ts;
    }

    public String getDt() {
        return Dt;
    }

    public void setDt(String Dt) {
        this.Dt = Dt;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String Ctype;
        private List<SetBean> Set;

        public String getCtype() {
            return Ctype;
        }

        public void setCtype(String Ctype) {
            this.Ctype = Ctype;
        }

        /**
         * Returns the stored list itself, or null if setSet was never called, so changes to the
         * returned list show up in this bean.
         */
        public List<SetBean> getSet() {
            return Set;
        }

        public void setSet(List<SetBean> Set) {
            this.Set = Set;
        }

        public static class SetBean {

            private String Switch;
            private String Time;

            public String getSwitch() {
                return Switch;
            }

            public void setSwitch(String Switch) {
                this.Switch = Switch;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }
        }
    }
}
