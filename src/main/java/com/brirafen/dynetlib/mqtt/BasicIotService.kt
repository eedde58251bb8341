package com.brirafen.dynetlib.mqtt

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.brirafen.dynetlib.bean.mqtt.DeviceStatusBean
import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import com.brirafen.dynetlib.mqtt.client.MqttConnection
import com.brirafen.dynetlib.mqtt.listener.ConnectionListener
import com.brirafen.dynetlib.mqtt.message.MessageBuilder
import com.brirafen.dynetlib.mqtt.message.ResponseParser
import com.brirafen.dynetlib.mqtt.queue.MessageListener
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * MQTT物联网服务基类
 * 连接服务器(getUserName)，订阅主题(getExtraTopics)，收到的消息入队后交给onMessage处理，
 * 令牌消息交给setAuthToken/onTokenUpdate；设备上行消息发往 productKey/instanceId
 */
abstract class BasicIotService : Service(), ConnectionListener {
    private var connection: MqttConnection? = null
    private var scheduler: ScheduledExecutorService? = null
    @Volatile
    private var connecting = false
    private var lastStatusTime = 0L

    abstract fun onPeriodicReport(now: Long)
    abstract fun setAuthToken(token: String?)
    abstract fun onTokenUpdate(token: String?)
    abstract fun logEvent(msg: String)
    abstract fun getDeviceName(): String
    abstract fun getDeviceSecret2(): String
    abstract fun getDeviceSecret3(): String
    abstract fun getToken(): String
    abstract fun getInstanceId(): String
    abstract fun getUserName(): String
    abstract fun getProductKey(): String
    abstract fun getDeviceSn(): String
    abstract fun getDeviceStatus(): DeviceStatusBean
    abstract fun getExtraTopics(): List<String>
    abstract fun onError(e: Exception)
    abstract fun onMessage(message: MqttMsgBean?)

    private val messageListener = object : MessageListener {
        override fun onMessage(msg: MqttMsgBean?) {
            this@BasicIotService.onMessage(msg)
        }

        override fun onError(e: Exception?) {
            if (e != null) this@BasicIotService.onError(e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 每次启动(含巡检重启)都重建消息队列线程
        MqttQueueManager.getInstance().stopWorkers()
        MqttQueueManager.getInstance().initWorkers(1).startWorkers(messageListener)
        if (scheduler == null || scheduler!!.isShutdown) {
            scheduler = Executors.newSingleThreadScheduledExecutor()
            scheduler!!.scheduleWithFixedDelay({ onTick() }, 0, 5, TimeUnit.SECONDS)
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        scheduler?.shutdownNow()
        scheduler = null
        MqttQueueManager.getInstance().stopWorkers()
        connection?.close()
        connection = null
    }

    private fun onTick() {
        try {
            val now = System.currentTimeMillis()
            if (connection?.isConnected() == true) {
                // 每5分钟上报一次实时状态
                if (now - lastStatusTime >= 5 * 60 * 1000) {
                    lastStatusTime = now
                    publish(uplinkTopic(), MessageBuilder.buildRealStatusMessage(this, getDeviceName(), getDeviceSn(), getDeviceSecret2(), getDeviceStatus()))
                }
            } else if (!connecting && getDeviceName().isNotEmpty()) {
                connect()
            }
            onPeriodicReport(now)
        } catch (e: Exception) {
            onError(e)
        }
    }

    private fun connect() {
        if (connection == null) {
            connection = MqttConnection.Builder(this)
                .withServerUrl(getUserName())
                .withClientId(getProductKey() + getDeviceName())
                .withListener(this)
                .build()
        }
        connecting = true
        try {
            connection?.connect()
        } catch (e: Exception) {
            connecting = false
            logEvent("连接失败:" + e.message)
        }
    }

    private fun uplinkTopic(): String {
        return getProductKey() + "/" + getInstanceId()
    }

    /**
     * 发布消息
     */
    fun publish(topic: String?, message: String?) {
        if (topic.isNullOrEmpty() || message.isNullOrEmpty()) return
        try {
            connection?.publish(topic, 1, false, message)
        } catch (e: Exception) {
            logEvent("消息发送失败:" + e.message)
        }
    }

    override fun onConnectSuccess() {
        connecting = false
        logEvent("连接成功")
        try {
            connection?.subscribe(getExtraTopics())
        } catch (e: Exception) {
            logEvent("订阅失败:" + e.message)
        }
        publish(uplinkTopic(), MessageBuilder.buildLoginMessage("SmartInit", getDeviceName(), getDeviceSecret3(), getDeviceSn(), getToken(), getDeviceSecret2()))
        publish(uplinkTopic(), MessageBuilder.buildOnlineStatusMessage(getDeviceName(), getDeviceSn(), getDeviceSecret2()))
    }

    override fun onConnectFailure() {
        connecting = false
        logEvent("连接失败")
    }

    override fun onSubscribeSuccess() {
    }

    override fun onSubscribeFailure() {
        logEvent("订阅失败")
    }

    override fun onConnectionLost() {
        logEvent("连接断开")
    }

    override fun onMessageReceived(topic: String?, message: String) {
        val token = ResponseParser.parseSmartInitToken(getDeviceName(), getDeviceSecret3(), message)
        if (token.isNotEmpty()) {
            setAuthToken(token)
            return
        }
        val newToken = ResponseParser.parseNewToken(getDeviceName(), getDeviceSecret3(), message)
        if (newToken.isNotEmpty()) {
            onTokenUpdate(newToken)
            return
        }
        // 同一主题相同内容1分钟内只处理一次
        if (MqttQueueManager.getInstance().cacheMessage(topic ?: "", message, System.currentTimeMillis())) {
            MqttQueueManager.getInstance().enqueue(MqttMsgBean(topic, message))
        }
    }

    override fun onMessageDelivered(messageId: Int) {
    }
}
