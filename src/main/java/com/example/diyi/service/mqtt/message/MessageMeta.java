/*
 * Bundles a version number, a type number, a topic and a payload as public mutable fields set
 * together by one constructor.
 */
package com.example.diyi.service.mqtt.message;

public class MessageMeta {

    public int version;
    public int type;
    public String topic;
    public String payload;

    public MessageMeta(int version, int type, String topic, String payload) {
        this.version = version;
        this.type = type;
        this.topic = topic;
        this.payload = payload;
    }

}
