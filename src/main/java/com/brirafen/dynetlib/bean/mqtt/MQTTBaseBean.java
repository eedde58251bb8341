/*
 * Mutable holder for the shared string fields of an MQTT message envelope. Each getter returns
 * what its setter last stored, or null if it was never set, and nothing is checked or converted,
 * so timestamp and signature stay plain strings.
 */
package com.brirafen.dynetlib.bean.mqtt;

/*
MQTT结构基础消息Bean
*/
public class MQTTBaseBean {

    private String Cid;
    private String Dt;
    private String Mid;
    private String Sign;
    private String Sn;
    private String Ts;
    /**
     * Only the default constructor exists, so instances are filled through the setters.
     */
    private String Version;

    public String getCid() {
        return Cid;
    }

    public String getDt() {
        return Dt;
    }

    public String getMid() {
        return Mid;
    }

    public String getSign() {
        return Sign;
    }

    public String getSn() {
        return Sn;
    }

    public String getTs() {
        return Ts;
    }

    public String getVersion() {
        return Version;
    }

    public void setCid(String Cid) {
        this.Cid = Cid;
    }

    public void setDt(String Dt) {
        this.Dt = Dt;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public void setSn(String Sn) {
        this.Sn = Sn;
    }

    public void setTs(String Ts) {
        this.Ts = Ts;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }
}
