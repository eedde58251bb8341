/*
 * Pairs an MQTT topic with its message text and a creation time in epoch milliseconds.
 */
package com.brirafen.dynetlib.bean.mqtt;

public class MqttMsgBean {
    private String topic;
    private String msg;
    private long createTime;

    /**
     * Stamps the current wall-clock time, so the message's age can later be measured against
     * System.currentTimeMillis().
     */
    public MqttMsgBean(String topic, String msg) {
        this.topic = topic;
        this.msg = msg;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Lets a caller carry over an earlier timestamp instead of the current time.
     */
    public MqttMsgBean(String topic, String msg, long createTime) {
        this.topic = topic;
        this.msg = msg;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getTopic() {
        return topic;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
