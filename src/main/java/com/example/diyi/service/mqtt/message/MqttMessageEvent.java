package com.example.diyi.service.mqtt.message;

public class MqttMessageEvent {

    private int code;
    private String data;

    public MqttMessageEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
