package com.example.diyi.service.mqtt.callback

import app.serial.core.event.CellEvent
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import org.json.JSONException

/**
 * 命令分发接口 —— 事件与命令结果回调
 */
interface MqttCommandCallback {
    /** 命令结果回调 */
    @Throws(JSONException::class)
    fun onResult(result: ServerResultParent<MQTTBaseBean>, initialContent: String?)

    /** 事件回调 */
    fun onEvent(eventType: Int, event: CellEvent, vararg events: String)
}
