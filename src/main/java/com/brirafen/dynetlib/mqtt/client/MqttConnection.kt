/*
 * Wraps a Paho MqttAndroidClient that is built once from a Builder's values, and passes every
 * connection, subscription, arrival and delivery event to one ConnectionListener. The constructor
 * creates the client and registers this object as its callback, so connect, subscribe and publish
 * all act on that same client and its options. close() releases the client and sets it to null,
 * and after that those calls do nothing. Results of connect and subscribe reach the listener later
 * through action listeners, not through return values.
 */
package com.brirafen.dynetlib.mqtt.client

import android.content.Context
import com.brirafen.dynetlib.mqtt.listener.ConnectionListener
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * MQTT连接类
 */
class MqttConnection(builder: Builder) : MqttCallbackExtended {
    /**
     * This is null only after close(). Every operation checks it, so a closed instance cannot be
     * reused and a new one must be built.
     */
    private var client: MqttAndroidClient? = null
    /**
     * The options are built once in init, and connect() passes this same object on every call.
     */
    private var options: MqttConnectOptions? = null
    /**
     * close() clears this, so callbacks that arrive after closing are dropped without notice.
     */
    private var listener: ConnectionListener? = null

    private val context: Context
    private var serverUri = ""
    private var userName = ""
    private var password = ""
    private var clientId = ""
    private var automaticReconnect = false
    /**
     * init always replaces this with the Builder's value. It is in seconds, as
     * setConnectionTimeout expects.
     */
    private var connectTimeout = 10
    private var keepAlive = 20
    private var cleanSession = true

    init {
        context = builder.context
        serverUri = builder.serverUrl
        userName = builder.userName
        password = builder.password
        clientId = builder.clientId
        connectTimeout = builder.connectTimeout
        keepAlive = builder.keepAlive
        cleanSession = builder.isCleanSession
        automaticReconnect = builder.isAutomaticReconnect
        listener = builder.listener
        
        // 创建MQTT客户端
        client = MqttAndroidClient(context, serverUri, clientId)
        // The callback is registered before any connect, so connectionLost, messageArrived and
        // deliveryComplete from the first session already reach this class.
        client?.setCallback(this)
        
        // 设置选项
        options = MqttConnectOptions().apply {
            setCleanSession(cleanSession)
            setConnectionTimeout(connectTimeout)
            setKeepAliveInterval(keepAlive)
            // An empty user name or password leaves the option unset instead of sending an empty
            // credential.
            if (this@MqttConnection.userName.isNotEmpty()) {
                setUserName(this@MqttConnection.userName)
            }
            if (this@MqttConnection.password.isNotEmpty()) {
                setPassword(this@MqttConnection.password.toCharArray())
            }
            setAutomaticReconnect(automaticReconnect)
        }
    }
    
    /**
     * 连接到服务器
     */
    @Throws(Exception::class)
    fun connect() {
        // This returns as soon as the request is handed to the client. Success or failure reaches
        // the listener later, and the exception passed to onFailure is not forwarded.
        client?.connect(options, null, object : IMqttActionListener {
            override fun onSuccess(token: IMqttToken?) {
                listener?.onConnectSuccess()
            }
            
            override fun onFailure(token: IMqttToken?, exception: Throwable?) {
                listener?.onConnectFailure()
            }
        })
    }
    
    /**
     * 断开连接
     */
    @Throws(MqttException::class)
    fun disconnect() {
        // This does the same as close(), so it also releases the client and the instance cannot
        // connect again.
        close()
    }
    
    /**
     * 检查是否已连接
     */
    fun isConnected(): Boolean {
        return try {
            // Comparing with true turns a null client into false.
            client?.isConnected() == true
        } catch (e: Exception) {
            false
        }
    }
    
    // Paho的回调接口实现
    override fun connectionLost(cause: Throwable?) {
        // The cause is only printed, so the listener is told that the connection was lost but not
        // why.
        cause?.printStackTrace()
        listener?.onConnectionLost()
    }
    
    override fun messageArrived(topic: String, message: MqttMessage?) {
        // A null message is dropped. Otherwise the payload bytes are decoded as UTF-8 text before
        // they reach the listener.
        message?.let {
            listener?.onMessageReceived(topic, String(it.payload))
        }
    }
    
    override fun deliveryComplete(token: IMqttDeliveryToken?) {
        token?.let {
            listener?.onMessageDelivered(it.messageId)
        }
    }
    
    /**
     * This is left empty, so a reconnect is never reported. onConnectSuccess fires only from the
     * connect() request.
     */
    override fun connectComplete(reconnect: Boolean, serverURI: String) {
        // 连接完成时的回调，可以在这里处理重连逻辑
    }
    
    /**
     * 关闭连接
     */
    fun close() {
        try {
            // If any step throws, the later steps, including clearing the listener, are skipped,
            // but finally still nulls the client. The 100 ms sleep blocks the calling thread
            // between the disconnect request and unregistering resources.
            client?.disconnect()
            Thread.sleep(100)
            client?.unregisterResources()
            client?.close()
            listener = null
        } catch (e: Exception) {
            // 忽略关闭时的异常
        } finally {
            client = null
        }
    }
    
    /**
     * 订阅主题
     */
    @Throws(MqttException::class)
    fun subscribe(topics: List<String>?) {
        // A null or empty list returns without contacting the broker, so no subscribe callback
        // fires.
        if (topics.isNullOrEmpty()) {
            return
        }
        // Every topic gets QoS 1. For example, the topics ["a", "b"] give qos [1, 1], paired by
        // index.
        val qos = IntArray(topics.size) { 1 }
        subscribe(topics.toTypedArray(), qos)
    }
    
    /**
     * 订阅主题（带QoS）
     */
    @Throws(MqttException::class)
    fun subscribe(topics: Array<String>?, qos: IntArray?) {
        // topics and qos are paired by index. A closed connection returns silently, and no
        // callback fires.
        val mqttClient = client ?: return
        mqttClient.subscribe(topics, qos, null, object : IMqttActionListener {
            override fun onSuccess(token: IMqttToken?) {
                listener?.onSubscribeSuccess()
            }

            override fun onFailure(token: IMqttToken?, exception: Throwable?) {
                listener?.onSubscribeFailure()
            }
        })
    }
    
    /**
     * 发布消息
     */
    @Throws(MqttException::class)
    fun publish(publishTopic: String?, requestCode: Int, retained: Boolean, msg: String) {
        // An empty message or a closed connection skips publishing with no error and no callback.
        // requestCode is passed on as the QoS level.
        if (client == null || msg.isEmpty()) {
            return
        }
        client?.publish(
            publishTopic, msg.toByteArray(), requestCode, retained
        )
    }
    
    /**
     * Builder类
     */
    class Builder(mContext: Context) {
        val context: Context = mContext
        /**
         * The values set here are what MqttConnection receives for anything not set through a
         * with* method.
         */
        var serverUrl: String = ""
            private set
        var userName: String = ""
            private set
        var password: String = ""
            private set
        var clientId: String = ""
            private set
        var connectTimeout: Int = 15
            private set
        var keepAlive: Int = 20
            private set
        var isCleanSession: Boolean = true
            private set
        var isAutomaticReconnect: Boolean = false
            private set
        var listener: ConnectionListener? = null
            private set
        
        fun withServerUrl(serverUrl: String): Builder {
            this.serverUrl = serverUrl
            return this
        }
        
        fun withUserName(userName: String): Builder {
            this.userName = userName
            return this
        }
        
        fun withPassword(passWord: String): Builder {
            password = passWord
            return this
        }
        
        fun withClientId(clientId: String): Builder {
            this.clientId = clientId
            return this
        }
        
        fun withListener(listener: ConnectionListener?): Builder {
            this.listener = listener
            return this
        }
        
        /**
         * Each call creates a separate client from the current values, so one Builder can produce
         * several connections.
         */
        fun build(): MqttConnection {
            return MqttConnection(this)
        }
    }
}
