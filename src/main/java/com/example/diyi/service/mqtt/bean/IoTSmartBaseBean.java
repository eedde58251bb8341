package com.example.diyi.service.mqtt.bean;

import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean;

/**
 * Adds only a cell identifier to the base MQTT bean. The field is spelled CellSn here and CellSN
 * in AppOnLineBean, so their keys differ.
 */
public class IoTSmartBaseBean extends MQTTBaseBean {
    /**
     * 柜门标识码
     */
    private int CellSn;

    public int getCellSn() {
        return CellSn;
    }

    public void setCellSn(int cellSn) {
        CellSn = cellSn;
    }
}
