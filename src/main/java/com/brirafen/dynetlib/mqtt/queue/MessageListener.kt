/*
 * Callback pair driven by QueueWorker: onMessage for each dequeued message, onError for failures.
 */
package com.brirafen.dynetlib.mqtt.queue

import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import org.json.JSONException

interface MessageListener {
    @Throws(JSONException::class)
    fun onMessage(msg: MqttMsgBean?)


    fun onError(e: Exception?)
}
