/*
 * Runs as an MQTT client service that subscribes to seven device-specific topics, parses each
 * incoming message with Gson into a ServerResultParent of MQTTBaseBean and hands it to a job
 * chosen by the topic's position in the list. Each job is created on the first message for its
 * topic and then reused. Local EventBus events are forwarded to those same jobs by tag, so a job
 * must exist before its events can reach it. A periodic check counts missed replies from two other
 * services and restarts a service after more than three missed checks.
 */
package com.example.diyi.service.mqtt

import android.content.Intent
import app.serial.core.event.CellEvent
import app.sysinfo.SystemInfo
import com.brirafen.dynetlib.bean.mqtt.DeviceStatusBean
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.brirafen.dynetlib.mqtt.BasicIotService
import com.brirafen.dynetlib.mqtt.listener.StatusListener
import com.example.diyi.BaseApplication
import com.example.diyi.facade.LogFacade
import com.example.diyi.facade.SystemSettingFacade
import com.example.diyi.model.pair.IntBox
import com.example.diyi.model.pair.IntPair
import com.example.diyi.service.control.DeviceControlService
import com.example.diyi.service.data.TimeTaskJobService
import com.example.diyi.service.data.sync.SyncResult
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.job.BatchDeliveryJob
import com.example.diyi.service.mqtt.job.CommonControlCmdJob
import com.example.diyi.service.mqtt.job.DeviceControlCmdJob
import com.example.diyi.service.mqtt.job.IotControlCmdJob
import com.example.diyi.service.mqtt.job.OnLineCommandJob
import com.example.diyi.service.mqtt.job.PayNotifyCmdJob
import com.example.diyi.service.mqtt.job.ScanLoginCmdJob
import com.example.diyi.service.mqtt.message.MessageMeta
import com.example.diyi.util.SharedPrefsUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * MQTT消息订阅
 */
class MQTTClientService : BasicIotService(), StatusListener {
    /**
     * Passed last, after clientType, to DeviceStatusBean in getDeviceStatus.
     */
    private val productType = "10"
    private val clientType = "12"

    /**
     * Filled only by getExtraTopics; onMessage matches topics by index 0 to 6, so the order in
     * which they are added is part of the routing.
     */
    private val topics: MutableList<String> = ArrayList()

    /**
     * Stays null until the first message arrives on topics[3], so AppOnLine events received before
     * then are dropped.
     */
    private var appOnLineJob: OnLineCommandJob? = null
    /**
     * Raised once per three-minute check and cleared only by IntPair(200, 1) or IntPair(200, 2) in
     * onEvent.
     */
    private var timeTaskFailCount = 0
    private var deviceControlFailCount = 0
    /**
     * Set by an IntPair whose first value is 0 and consumed by the next onPeriodicReport, which
     * then posts IntBox(200).
     */
    private var pendingReconnect = false

    override fun onPeriodicReport(now: Long) {
        // 服务巡检：每3分钟一次，连续超过3次未收到回应则重启对应服务
        if (now - lastCheckTime >= 1000 * 60 * 3) {
            lastCheckTime = now
            timeTaskFailCount++
            deviceControlFailCount++
            EventBus.getDefault().post(IntBox(0))
            if (timeTaskFailCount > 3) {
                // Cleared before the restart, so the next restart again needs four checks with no
                // reset.
                timeTaskFailCount = 0
                LogFacade.insertOperateLog(this, "后台日志", "服务巡检", "数据支撑服务重启")
                startService(Intent(this, TimeTaskJobService::class.java))
            }

            if (deviceControlFailCount > 3) {
                deviceControlFailCount = 0
                LogFacade.insertOperateLog(this, "后台日志", "服务巡检", "外设控制服务重启")
                startService(Intent(this, DeviceControlService::class.java))
            }
        }

        // Runs on every report call, outside the three-minute gate.
        if (pendingReconnect) {
            pendingReconnect = false
            EventBus.getDefault().post(IntBox(200))
        }
    }

    /**
     * Posts the token as SyncResult(1001, token) but does not save it to preferences, unlike
     * onTokenUpdate.
     */
    override fun setAuthToken(token: String?) {
        BaseApplication.getInstance().authToken = token
        EventBus.getDefault().post(SyncResult(1001, token))
    }

    override fun onTokenUpdate(token: String?) {
        BaseApplication.getInstance().authToken = token
        // Saved under "AuthToken" so the token is kept after the process restarts.
        SharedPrefsUtil.putString(this, "AuthToken", token)
    }

    // 同一分钟内只记录一次
    private var lastLogTime = 0L

    /**
     * Messages that arrive within 60 s of the last logged one are discarded, not queued. For
     * example, with a log at 0 s, a message at 30 s is dropped and one at 61 s is written.
     */
    override fun logEvent(msg: String) {
        val now = System.currentTimeMillis()
        if (System.currentTimeMillis() - lastLogTime > 60 * 1000) {
            lastLogTime = now
            LogFacade.insertOperateLog(this, "Mq日志", "连接通知", msg)
        }
    }

    override fun getDeviceName(): String {
        return BaseApplication.getInstance().deviceSn
    }

    override fun getDeviceSecret2(): String {
        return "2"
    }

    override fun getDeviceSecret3(): String {
        return BaseApplication.getInstance().devicePassword
    }

    override fun getToken(): String {
        return "5"
    }

    override fun getInstanceId(): String {
        return "DySmartBox"
    }

    override fun getUserName(): String {
        // A non-empty "mqtt_url" setting replaces the built-in address. A null or empty value
        // falls back to it.
        val address = SystemSettingFacade.getSetting(this, "mqtt_url")
        return if (address.isNullOrEmpty()) "tcp://mqtt.service.example:1883" else address
    }

    override fun getProductKey(): String {
        return "0002"
    }

    override fun getDeviceSn(): String {
        return "1.7.2"
    }

    override fun onCreate() {
        // Registers before the base setup and unregisters after the base teardown, so EventBus
        // delivery covers the whole connection.
        EventBus.getDefault().register(this)
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Tags are checked in order and the first match wins. The codes 1000 to 1004 tell the common
     * job which event it received. Events whose job is still null are dropped. "AppOnLine_" does
     * not match "AppOnLineCancelOrderOpen_" because the underscore falls in a different position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CellEvent?) {
        if (event != null && "CustomerQrCode" == event.tag) {
            commonControlJob?.onEvent(1000, event)
        } else if (event != null && event.tag.startsWith("MQTTOpenCell_")) {
            commonControlJob?.onEvent(1001, event)
        } else if (event != null && "MQTTRemoteWare" == event.tag) {
            commonControlJob?.onEvent(1002, event)
        } else if (event != null && "MQTTPostRemoteWare" == event.tag) {
            commonControlJob?.onEvent(1003, event)
        } else if (event != null && event.tag.startsWith("AppOnLine_")) {
            appOnLineJob?.onAppOnLineEvent(event)
        } else if (event != null && event.tag.startsWith("AppOnLineCancelOrderOpen_")) {
            appOnLineJob?.onCancelOrderOpenEvent(event)
        } else if (event != null && (event.tag == "StartOpenAllBoxState" || event.tag.startsWith(
                "CancelInOpenBox_"
            ))
        ) {
            openBoxJob?.onBoxEvent(event)
        } else if (event != null && event.tag.startsWith("IoTBaseOpen_")) {
            iotBaseJob?.onEvent(1000, event)
        } else if (event != null && "TemporaryPwdTake" == event.tag) {
            commonControlJob?.onEvent(1004, event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLongKeepEvent(messageMeta: MessageMeta?) {
        // Only version 1000 is handled, and only once a message on topics[1] has created loginJob.
        if (messageMeta != null && messageMeta.version == 1000) {
            loginJob?.let {
                it.notifyLoginResult(messageMeta.payload, messageMeta.type, messageMeta.topic)
            }
        }
    }

    /**
     * 批量取件任务
     */
    private var openBoxJob: BatchDeliveryJob? = null

    /**
     * 扫码登录处理
     */
    private var loginJob: ScanLoginCmdJob? = null

    /**
     * Created as a PayNotifyCmdJob by the first message on topics[2].
     */
    private var stateJob: MqttCommandCallback? = null

    /**
     * 远程控制接收类
     */
    private var remoteWareJob: MqttCommandCallback? = null

    private var iotBaseJob: MqttCommandCallback? = null

    /**
     * 通用消息接收
     */
    private var commonControlJob: MqttCommandCallback? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(obj: IntPair?) {
        // A first value of 200 with second value 1 clears the time-task counter, and with 2 clears
        // the device-control counter. A first value of 0 sets pendingReconnect. All other pairs
        // are ignored.
        if (obj != null && obj.first == 200) {
            if (obj.second == 1) {
                timeTaskFailCount = 0
            } else if (obj.second == 2) {
                deviceControlFailCount = 0
            }
        } else if (obj != null && obj.first == 0) {
            pendingReconnect = true
        }
    }

    override fun getDeviceStatus(): DeviceStatusBean {
        // Whether the device has a camera is reported as the second field of the status.
        val isSupport = SystemInfo.hasCamera()
        return DeviceStatusBean("1", isSupport, "1", clientType, productType)
    }

    // 巡检计时
    private var lastCheckTime = 0L
    /**
     * Rebuilds the shared list on each call under the prefix getProductKey() plus getDeviceName(),
     * and returns the same instance that onMessage indexes.
     */
    override fun getExtraTopics(): List<String> {
        topics.clear()
        (getProductKey() + getDeviceName()).let {
            topics.add("$it/SmartDeviceBase")

            topics.add("$it/SmartSweepCode")

            topics.add("$it/SmartOrderPay")

            topics.add("$it/OnLineSmartBase")

            topics.add("$it/SmartOnlineStorage")

            topics.add("$it/DeviceBasicControl")

            topics.add("$it/IoTSmartBase")
        }
        return topics
    }

    override fun onError(e: Exception) {
        // Goes through the one-per-minute throttle in logEvent, so repeated errors are mostly
        // dropped.
        logEvent(e.message ?: "mq消息队列异常")
    }

    /**
     * 订阅接收
     */
    override fun onMessage(message: MqttMsgBean?) {
        // An empty list means getExtraTopics has not run yet, so there is nothing to route to.
        if (message == null || topics.isEmpty()) return
        // The raw JSON string is passed on with the parsed object, so each job can parse it into
        // its own type again.
        val payload =
            Gson().fromJson<ServerResultParent<MQTTBaseBean>>(
                message.msg,
                object : TypeToken<ServerResultParent<MQTTBaseBean?>?>() {}.type
            )
        // The envelope's receive time overrides any createTime found in the JSON body.
        payload.createTime = message.createTime
        // A topic that is not in the list matches no branch and the message is ignored.
        when (message.topic) {
            topics[0] -> {
                if (commonControlJob == null) {
                    commonControlJob = CommonControlCmdJob(this, getDeviceName(), this)
                }
                commonControlJob?.onResult(payload, message.msg)
            }
            topics[1] -> {
                if (loginJob == null) {
                    loginJob = ScanLoginCmdJob(getDeviceName(), this)
                }
                loginJob?.onResult(payload, message.msg)
            }
            topics[2] -> {
                if (stateJob == null) {
                    stateJob = PayNotifyCmdJob(getDeviceName(), this)
                }
                stateJob?.onResult(payload, message.msg)
            }
            topics[3] -> {
                if (appOnLineJob == null) {
                    appOnLineJob = OnLineCommandJob(this, getDeviceName(), this)
                }
                appOnLineJob?.onResult(payload, message.msg)
            }
            topics[4] -> {
                if (openBoxJob == null) {
                    openBoxJob = BatchDeliveryJob(this, getDeviceName(), this)
                }
                openBoxJob?.onResult(payload, message.msg)
            }
            topics[5] -> {
                if (remoteWareJob == null) {
                    remoteWareJob = DeviceControlCmdJob(this, getDeviceName(), this)
                }
                remoteWareJob?.onResult(payload, message.msg)
            }

            topics[6] -> {
                if (iotBaseJob == null) {
                    iotBaseJob = IotControlCmdJob(this, getDeviceName(), this)
                }
                iotBaseJob?.onResult(payload, message.msg)
            }
        }
    }

    override fun onStatusChanged(message: String, topic: String, isIotRead: Boolean) {
        // Publishes the message to the given topic unchanged. isIotRead is not used.
        publish(topic, message)
    }
}
