/*
 * Builds a voice setting message with the same six String header fields as OperLightingBean, plus
 * a VoiceInnerBean holding a volume string, an IsNextDay flag and a list of SetModelBean entries
 * with Switch and Time strings. Values are stored as given, with no checks, and the flag defaults
 * to false.
 */
package com.example.diyi.service.mqtt.bean;

import java.util.List;

public class OperVoiceContent {

    private String Cid;
    private String Sn;
    private String Sign;
    private String Mid;
    private String Ts;
    private String Dt;
    private VoiceInnerBean Data;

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

    public VoiceInnerBean getData() {
        return Data;
    }

    public void setData(VoiceInnerBean Data) {
        this.Data = Data;
    }

    /**
     * VoiceInnerBean is a non-static inner class, so each instance needs an enclosing
     * OperVoiceContent, and SetModelBean in turn needs an enclosing VoiceInnerBean; outside code
     * must create them as outer.new VoiceInnerBean().
     */
    public class VoiceInnerBean {

        private String Volume;
        private boolean IsNextDay;
        /**
         * SetModel is public as well as reachable through getSetModel and setSetModel, so code can
         * replace it directly without going through the setter.
         */
        public List<SetModelBean> SetModel;

        public String getVolume() {
            return Volume;
        }

        public void setVolume(String Volume) {
            this.Volume = Volume;
        }

        public boolean getIsNextDay() {
            return IsNextDay;
        }

        public void setIsNextDay(boolean isNextDay) {
            this.IsNextDay = isNextDay;
        }

        public List<SetModelBean> getSetModel() {
            return SetModel;
        }

        public void setSetModel(List<SetModelBean> SetModel) {
            this.SetModel = SetModel;
        }

        public class SetModelBean {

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
