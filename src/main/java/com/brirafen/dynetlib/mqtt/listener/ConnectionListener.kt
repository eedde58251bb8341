/*
 * Receives every event that MqttConnection reports; none of the failure callbacks carry error
 * detail.
 */
package com.brirafen.dynetlib.mqtt.listener

/**
 * MQTT连接状态监听器
 */
interface ConnectionListener {
    fun onConnectSuccess()
    fun onConnectFailure()
    fun onSubscribeSuccess()
    fun onSubscribeFailure()
    fun onConnectionLost()
    fun onMessageReceived(topic: String?, message: String)
    fun onMessageDelivered(messageId: Int)
}
