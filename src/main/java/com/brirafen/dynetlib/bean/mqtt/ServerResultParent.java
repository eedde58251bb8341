/*
 * Generic wrapper for a received message: its topic, arrival time, business name and a typed
 * content payload.
 */
package com.brirafen.dynetlib.bean.mqtt;

public class ServerResultParent<T> {
    // topic
    private String topic;
    // 接受到消息的时候
    private long createTime;
    // 业务名称
    private String Met;
    private T Con;

    public T getCon() {
        return Con;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMet() {
        return Met;
    }

    public String getTopic() {
        return topic;
    }

    public void setCon(T con) {
        Con = con;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMet(String met) {
        Met = met;
    }

    /**
     * Setting the topic also resets createTime to now, so call setCreateTime after setTopic if an
     * explicit time must survive.
     */
    public void setTopic(String topic) {
        this.topic = topic;
        this.createTime = System.currentTimeMillis();
    }
}
