/*
 * Carries one parameter change for a device on top of MQTTBaseBean: a device number, a parameter
 * name and the new value, all as Strings. Numeric or boolean settings therefore arrive as text,
 * and the bean itself neither validates nor converts them.
 */
package com.example.diyi.service.mqtt.bean;

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean;

/***
 * 修改基础参数时候的bean
 */
public class BaseSettingBean extends MQTTBaseBean {

    /**
     * 设备编号
     */
    private String DeviceSn;

    /**
     * 参数名称
     */
    private String ParaName;

    /**
     * 参数值
     */
    private String ParaValue;

    public String getDeviceSn() {
        return DeviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        DeviceSn = deviceSn;
    }

    public String getParaName() {
        return ParaName;
    }

    public void setParaName(String paraName) {
        ParaName = paraName;
    }

    public String getParaValue() {
        return ParaValue;
    }

    public void setParaValue(String paraValue) {
        ParaValue = paraValue;
    }
}
