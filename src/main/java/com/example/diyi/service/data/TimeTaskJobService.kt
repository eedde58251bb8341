/*
 * Runs a background Android service that, once started, ticks a single-threaded scheduler and
 * sends each tick to SyncTaskApi work at different multiples of the tick count. Sync and login
 * results come back through EventBus: SyncResult codes update the token or last sync time, or
 * carry a comma-separated SIM check reply, while IntBox events set a pending heartbeat or clear
 * the MQTT failure count. onStartCommand creates the controller and loads the terminal ID,
 * password and token that the tick work checks. onCreate registers the EventBus subscriber and
 * version receiver, which onDestroy removes before stopping the scheduler.
 */
package com.example.diyi.service.data

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import com.example.diyi.BaseApplication
import com.example.diyi.R
import com.example.diyi.facade.LogFacade
import com.example.diyi.facade.SystemSettingFacade
import com.example.diyi.model.pair.IntBox
import com.example.diyi.model.pair.IntPair
import com.example.diyi.service.data.sync.SyncResult
import com.example.diyi.service.data.sync.SyncTask
import com.example.diyi.service.data.sync.SyncTaskApi
import com.example.diyi.service.mqtt.MQTTClientService
import com.example.diyi.util.KeyboardUtil
import com.example.diyi.util.AppUtil

import app.serial.core.event.BoxEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TimeTaskJobService : Service() {

    private var scheduler: ScheduledExecutorService? = null        // 定时器
    private var taskController: SyncTaskApi? = null             // 定时任务对象
    private var tickCount = 0               // 时钟次数计时
    /**
     * Unix seconds of the planned reboot; 0 means none is planned yet, and the next health check
     * picks a new time.
     */
    private var nextRebootTime: Long = 0           // 下次重启时间
    /**
     * Compared against the current time in seconds by refreshSyncTime; set from getLastUpdate on
     * start and on result code 1000.
     */
    private var lastSyncTime: Long = 0             // 最近同步时间
    /**
     * Counts up to 3 version requests; the version receiver sets it to 200 to mark that a reply
     * arrived.
     */
    private var versionQueryCount = 0           // 系统版本号查询次数
    /**
     * Raised by each health check and cleared by an IntBox value of 200; above 3 the MQTT service
     * is started again.
     */
    private var checkFailCount = 0              // mqtt 巡检失败次数
    /**
     * Set by an IntBox value of 0 and cleared at the end of the next tick, which posts
     * IntPair(200,1) once.
     */
    private var pendingReport = false // 心跳上报
    /**
     * Once true, health checks stop calling release; nothing in this class sets it back to false.
     */
    private var authFailed = false
    /**
     * Set by a 202 status; afterwards a 201 status in the non-2 mode counts retries instead of
     * flushing.
     */
    private var waitingForRetry = false
    /**
     * Shared by both 201 paths; after 3 increments the next 201 sets authFailed.
     */
    private var retryCount = 0// 重试计数

    // 终端ID 密码口令 token
    private var terminalId = ""
    private var password = ""
    private var token = ""

    // region 广播接收器
    private val versionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // On a version reply, logs the reported version and sets the query count to 200, so
        // requestVersion switches from requests to alive broadcasts.
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (action != null) {
                if ("android.intent.action.NDJ_RESPONSE_VERSION" == action) {
                    val tmsVersionNumber =
                        intent.getStringExtra("current_version")
                    versionQueryCount = 200
                    LogFacade.insertOperateLog(
                        this@TimeTaskJobService,
                        "系统日志",
                        "系统版本",
                        tmsVersionNumber
                    )
                }
            }
        }
    }
    // endregion

    // region 工作方法
    // 定时器
    private fun onTimerTick() {
        // Cadences are in ticks; at tick 120, which is a multiple of 2, 5, 24 and 120,
        // checkConnection, refreshSyncTime, requestVersion and sendPeriodicReports all run, in
        // that order.
        tickCount++
        try {
            syncWhenConfigured()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (tickCount % 2 == 0) {
            // 5*2=10s
            try {
                checkConnection()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (tickCount % 5 == 0) {
            // 5*5=25s
            refreshSyncTime()
        }
        if (tickCount % 24 == 0) {
            // 5*24=120s
            requestVersion()
        }
        if (tickCount % 61 == 0) {
            // 5*61=305s
            try {
                performHealthCheck()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (tickCount % 120 == 0) {
            //5*120=600s
            sendPeriodicReports()
        }
        // 721 is a multiple of none of the other periods, so this tick only resets the counter;
        // the next tick is 1 and every cadence restarts from there.
        if (tickCount % 721 == 0) {
            // 5*721=3605s
            tickCount = 0
            runNightlyTasks()
        }
        // Checked after the scheduled work, so a heartbeat requested by an IntBox event goes out
        // within one tick.
        if (pendingReport) {
            pendingReport = false
            EventBus.getDefault().post(IntPair(200,1))
        }
    }

    // 定时任务
    private fun syncWhenConfigured() {
        // Sync work runs only after login has produced a token; with an empty terminalId or token
        // the tick does nothing here.
        if (terminalId.isNotEmpty() && token.isNotEmpty()) {
            taskController?.confirmDelivery()
            taskController?.runCurrentStage()
            taskController?.checkNotice()
            taskController?.fetchConfig()
        }
    }

    private fun runNightlyTasks() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Acts only when the reset tick falls within hour 1 of local time.
        if (calendar[Calendar.HOUR_OF_DAY] == 1) {
            taskController?.pause()
            taskController?.clearQueue()
        }
    }

    private fun sendPeriodicReports() {
        taskController?.waitForIdle()
        taskController?.syncOrders()
    }

    private fun checkConnection() {
        // With a token the service uploads and polls; with only a terminalId and a network it
        // submits credentials, and the token later arrives as result code 1001; otherwise nothing
        // is done.
        when {
            terminalId.isNotEmpty() && token.isNotEmpty() -> {
                taskController?.uploadLogs()
                taskController?.runPollStage()
            }
            terminalId.isNotEmpty() && AppUtil.isNetworkAvailable(this) -> {
                taskController?.submitCredentials(terminalId, password)
            }
        }

    }

    // 获取上次成功同步时间
    private fun refreshSyncTime() {
        val currentUnixTime = System.currentTimeMillis() / 1000
        // Returns unless lastSyncTime is positive and earlier than now, so a zero value is
        // replaced only by onStartCommand or a 1000 result.
        if (currentUnixTime - lastSyncTime <= 0 || lastSyncTime <= 0) return
        lastSyncTime = taskController?.getLastSyncTime() ?: 0

    }

    // 请求版本号
    private fun requestVersion() {
        // The first three calls, at ticks 24, 48 and 72, broadcast requests; after that nothing is
        // sent until a reply sets 200, and from then on each call broadcasts alive.
        when {
            versionQueryCount < 3 -> {
                versionQueryCount++
                sendBroadcast(Intent("android.intent.action.NDJ_REQUEST_VERSION"))
            }
            versionQueryCount == 200 -> {
                sendBroadcast(Intent("android.intent.action.NDJ_APP_ALIVE"))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        registerReceiver(versionReceiver, IntentFilter("android.intent.action.NDJ_RESPONSE_VERSION"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes both registrations from onCreate; shutdownNow plus null lets a later
        // onStartCommand create a fresh scheduler.
        unregisterReceiver(versionReceiver)
        EventBus.getDefault().unregister(this)
        scheduler?.shutdownNow()
        scheduler = null

    }

    /**
     * Delivered on the main thread, while onTimerTick runs on the scheduler thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SyncResult) {
        when (event.code) {
            1000 -> lastSyncTime = taskController?.getLastUpdate() ?: 0
            1003 -> taskController?.syncOrders()
            1004 -> taskController?.applyVolumeSchedule()
            1001 -> {
                token = event.message
                taskController?.storeValue(terminalId, token, password)
            }
            1101 -> {
                // Expects at least three fields, status, mode and SIM ICCID; for "200,2,X" the
                // stored Card_ICCID setting is compared with X, and if they differ reportResult(2,
                // X) is sent, otherwise authFailed is set.
                val message = event.message.split(Regex(",")).toTypedArray()
                if (message[1].toInt() == 2) {

                    if (message[0].toInt() == 200) {
                        val currentSimId = SystemSettingFacade.getSetting(
                            this@TimeTaskJobService,
                            this@TimeTaskJobService.getString(R.string.Card_ICCID)
                        )
                        if (currentSimId != message[2]) {
                            taskController?.reportResult(2, message[2])
                        } else {
                            authFailed = true
                        }
                    } else if (message[0].toInt() == 201) {
                        // Allows three 201 replies in mode 2 before marking authentication failed.
                        if (retryCount < 3) {
                            retryCount++
                        } else {
                            authFailed = true
                        }
                    } else {
                        // Any status other than 200 or 201 in mode 2 resets the controller.
                        taskController?.reset()
                    }
                } else {
                    val sim1 = SystemSettingFacade.getSetting(
                        this@TimeTaskJobService,
                        this@TimeTaskJobService.getString(R.string.Card_ICCID)
                    )
                    if (message[0].toInt() == 200) {
                        if (sim1!= message[2]) {
                            taskController?.reportResult(1, message[2])
                        } else {
                            authFailed = true
                        }
                    } else if (message[0].toInt() == 201) {
                        // Flushes on each 201 until a 202 has set waitingForRetry, then counts
                        // retries like mode 2.
                        if (!waitingForRetry) {
                            taskController?.flush()
                        } else {
                            if (retryCount < 3) {
                                retryCount++
                            } else {
                                authFailed = true
                            }

                        }
                    } else if (message[0].toInt() == 202) {
                        waitingForRetry = true
                    } else {
                        // Reports the placeholder value only when the stored ICCID is not already
                        // that value, but sets authFailed in both cases.
                        if (sim1 != "未获取到或其他路由器") {
                            taskController?.reportResult(0, "未获取到或其他路由器")
                        }
                        authFailed = true
                    }
                }
            }
        }
    }

    // endregion


    // region 服务相关
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntBox?) {
        // A null event matches neither branch and is ignored.
        if (event?.value == 0) {
            pendingReport = true
        } else if (event?.value == 200) {
            checkFailCount = 0
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        taskController = SyncTask(this)
        // Only the first start, or one after shutdown, creates a scheduler, so repeated start
        // commands do not add timers; each start still replaces the controller.
        if (scheduler == null || scheduler!!.isShutdown || scheduler!!.isTerminated) {
            scheduler = Executors.newScheduledThreadPool(1)
            // With a zero initial delay the first tick can run before the credentials below are
            // loaded, in which case it does no sync or login.
            scheduler!!.scheduleWithFixedDelay({
                try {
                    onTimerTick()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 0, 5000, TimeUnit.MILLISECONDS)
        }
        lastSyncTime =  taskController?.getLastUpdate() ?: 0

        terminalId = BaseApplication.getInstance().deviceSn
        password = BaseApplication.getInstance().devicePassword
        token = BaseApplication.getInstance().authToken

        taskController?.resetFlags()

        taskController?.storeValue(terminalId,token,password)

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns null, so the service can be started but not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    // endregion
    private fun performHealthCheck() {
        // 1. 定时重启
        taskController?.downloadFile()

        // Passed as seconds to match nextRebootTime.
        scheduleNightlyReboot(System.currentTimeMillis() / 1000)

        // 2. 获取场景配置
        taskController?.applyVolumeSchedule()


        // 3. 同步箱状态
        EventBus.getDefault().post(BoxEvent(1002, "", 12, 1800, 253))

        // 4. 上发终端状态
        taskController?.allowNotice()

        // 6. 判断Mqtt监听线程健康状况
        checkFailCount++
        EventBus.getDefault().post(IntPair(0,1))
        if (checkFailCount > 3) {
            checkFailCount = 0
            LogFacade.insertOperateLog(this, "后台日志", "服务巡检", "Mqtt消息队列重启")
            startService(Intent(this, MQTTClientService::class.java))
        }

        // Skipped once any SIM check reply has set authFailed.
        if (!authFailed) {
            taskController?.release()
        }

    }

    private fun scheduleNightlyReboot(currentUnixTime: Long) {
        // Draws 1 to 5 hours and 0 to 59 minutes; for 3 hours and 20 minutes the reboot is set to
        // 03:18:58 on the next day.
        if (nextRebootTime == 0L) {
            val randomDelayHours = (Random().nextInt(5) + 1) * 3600L
            val randomDelaySeconds = Random().nextInt(60) * 60L
            // 下一次重启时间为当天23:58:58之后随机1-5小时加0-59分钟
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 58
            calendar[Calendar.SECOND] = 58
            calendar[Calendar.MILLISECOND] = 0
            nextRebootTime = calendar.time.time / 1000 + randomDelayHours + randomDelaySeconds
        } else if (nextRebootTime < currentUnixTime) {
            LogFacade.insertOperateLog(this, "系统日志", "系统重启", "晚间重启")
            // Cleared before rebooting, so if the reboot does not happen, the next health check
            // plans a new time.
            nextRebootTime = 0L
            KeyboardUtil.reboot(this)
        }
    }
}
