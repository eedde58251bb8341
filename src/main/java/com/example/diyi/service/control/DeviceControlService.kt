/*
 * Runs the board service that starts the serial scan scheduler, answers heartbeat events, filters
 * scan results and takes pickup photos. The overridden properties supply ports, port counts, box
 * ids and a server value, and most of them read system settings again on every access. onCreate
 * calls SerialDriver.initialize before anything else here uses requireInstance. onDestroy cancels
 * scheduled tasks and releases the camera. Commands arrive as EventBus events handled on the main
 * thread, and scan results and state changes go out as EventBus posts.
 */
package com.example.diyi.service.control

import android.util.Log
import app.serial.SerialDriver
import app.serial.api.ResultListener
import app.serial.core.event.QueuedCommand
import com.brirafen.devlib.board.queue.BoardQueueManager
import com.brirafen.devlib.board.serivce.BaseBoardService
import com.brirafen.dynetlib.monitor.DyMonitor
import com.example.diyi.BaseApplication
import com.example.diyi.R
import com.example.diyi.event.BoxCommandEvent
import com.example.diyi.event.ResultPair
import com.example.diyi.facade.LogFacade
import com.example.diyi.facade.PhotoFacade
import com.example.diyi.facade.ServerFacade
import com.example.diyi.facade.SystemSettingFacade
import com.example.diyi.model.pair.IntBox
import com.example.diyi.model.pair.IntPair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 1.该service负责设备的调度，包括监听命令、上传日志、心跳、拍照等作业。
 */
class DeviceControlService : BaseBoardService(),
    ResultListener {

    /**
     * Used both as the log tag and as the key of the scan task in the scheduler.
     */
    private val logTag = "ScannerTag"

    private fun startScanner() {
        val port = SystemSettingFacade.getSetting(this, getString(R.string.com_scan))
        // With no scanner port configured, nothing is scheduled and no alarm is logged.
        if (!port.isNullOrEmpty()) {
            // Any task under logTag is removed first, so a repeated call, such as from
            // ControlState 1000, schedules it again under the same key.
            SerialDriver.requireInstance().scheduler?.removeTask(logTag)
            val result: Int? = SerialDriver.requireInstance().scheduler?.queryTask(port)
            // Only a result of exactly 0 counts as success. A null scheduler gives null and is
            // logged as a failure too.
            if (null == result || result != 0) {
                LogFacade.insertAlarmLog(this, "通知", "扫描器开启异常", "扫描器打开失败，影响扫码功能")
            } else {
                SerialDriver.requireInstance().scheduler?.schedule(logTag, this, 0)
            }
        }
    }

    override val serverUrl: String get() {
        val sharedPreference = BaseApplication.getInstance()
        // Returns the application's deviceSn, not a setting value.
        return sharedPreference.deviceSn
    }

    override val secondPortName: String get() {
        return SystemSettingFacade.getSetting(this, getString(R.string.com_main_board2))
    }

    override val baudRate: Int get() {
        val baudRateTxt = SystemSettingFacade.getSetting(this, getString(R.string.board_num2))
        // An empty setting falls back to 30; text that is not a number makes parseInt throw
        // NumberFormatException.
        return if (baudRateTxt.isNotEmpty()) Integer.parseInt(baudRateTxt.toString()) else 30
    }

    override val portNumber: Int get() {
        val portSize1 = SystemSettingFacade.getSetting(this, getString(R.string.board_num))
        return if (portSize1.isNotEmpty()) Integer.parseInt(portSize1.toString()) else 30
    }

    override val mainPortName: String get() {
        return SystemSettingFacade.getSetting(this, getString(R.string.com_main_board))
    }

    override fun onCreate() {
        super.onCreate()
        SerialDriver.initialize(this, false)
        // ready is cleared before scanning starts.
        SerialDriver.requireInstance().ready = false
        setScanning(true)
        //初始化摄像头接口
        val camera =
            SerialDriver.requireInstance().camera
        if (null != camera) {
            // The listener only logs whether the camera opened.
            camera.setOpenListener {
                Log.e(
                    logTag,
                    "摄像头打开" + if (it) "成功" else "失败"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setScanning(false)
        val camera = SerialDriver.requireInstance().camera
        camera?.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: ControlState?) {
        if (state != null) {
            // Only state 1000 has an effect: it restarts the scanner. Other values are ignored.
            when (state.state) {
                1000 -> {
                    setScanning(true)
                }
            }
        }
    }

    /**
     * 设置扫描器状态
     */
    private fun setScanning(scanning: Boolean) {
        if (scanning) {
            startScanner()
        } else {
            //停止扫描
            SerialDriver.requireInstance().scheduler?.cancelAll()
        }
    }

    override fun setState(msg: String?) {
        // msg is ignored; every call posts the same IntPair(200, 2).
        EventBus.getDefault()
            .post(IntPair(200, 2))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(facade: IntBox?) {
        // Only a value of 0 queues the AliveResponse command; a null box or any other value does
        // nothing.
        if (facade != null && facade.value == 0) {
            BoardQueueManager.instance
                .enqueue(QueuedCommand(1000, 100, "AliveResponse", 0, 0))
        }
    }


    /**
     * 扫码回调
     * @param result 结果
     */
    override fun onResult2(result: String) {
        // For example, "dy$A1" is posted here. It is not posted again below, because '$' is
        // outside the regex character class.
        if (result.startsWith("dy$")) {
            EventBus.getDefault().post(ResultPair(1000, result))
        }
        if (!result.startsWith("http")) {
            // Accepts only ASCII letters, digits, CJK characters in U+4E00 to U+9FA5, hyphens and
            // spaces. "AB-12 3" is posted, while "a_b" and any result starting with "http" are
            // not.
            val regex: Regex = "[a-zA-Z0-9\u4E00-\u9FA5- ]+".toRegex()
            if (regex.matches(result)) {
                EventBus.getDefault().post(ResultPair(1000, result))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BoxCommandEvent?) {
        if (event == null) return
        // Only code 1002 with a non-empty orderId triggers the pickup photo; other events are
        // ignored.
        if (event.code == 1002) {
            if (event.orderId.length > 0) {
                val pictureIds = PhotoFacade.savePhoto(
                    this, "", event.orderId, event.phone, event.boxId, event.pickPhone,
                    event.pickBoxId, event.boxNo
                )
                // The first id returned by savePhoto becomes the path the camera writes to and the
                // path sent to the server.
                savePicture(
                    event.orderId, pictureIds[0], event.pickRealName,
                    event.pickIdCard, event.pickPicUrl, event.remark
                )
            }
        }

    }

    override fun showNotice(operateCode: String, modelName: String, description: String) {
        LogFacade.insertAlarmLog(this, operateCode, modelName, description)
    }

    override val thirdPortName: String get() {
        return SystemSettingFacade.getSetting(this, getString(R.string.com_main_board3))
    }

    override fun logReport(
        name: String,
        startTime: Long,
        endTime: Long,
        state: Int,
        errorMsg: String
    ) {
        DyMonitor.getInstance()
            .recordAppEvent(name, startTime, endTime, state, errorMsg)
    }

    /**
     * 出库拍照返回
     *
     * @param takeId
     * @param urlPath
     */
    private fun savePicture(
        takeId: String,
        urlPath: String,
        pickRealName: String,
        pickIdCard: String,
        pickPicUrl: String,
        data: String?
    ) {
        val camera = SerialDriver.requireInstance().camera
        // With no camera, nothing happens: no upload and no alarm.
        camera?.takePicture2(urlPath) {
            if (it) {
                // The pickup update is sent only after the picture succeeds, with an empty string
                // for the fourth argument.
                ServerFacade.updateBoxOrderPickup(
                    this,
                    takeId,
                    urlPath,
                    "",
                    pickRealName,
                    pickIdCard,
                    pickPicUrl,
                    data
                )
            } else {
                // On failure, remark (data) is logged as the model name, and takeId is written
                // into the description.
                LogFacade.insertAlarmLog(
                    BaseApplication.getInstance(),
                    "出库拍照失败", data,
                    "$takeId,拍照失败"
                )
            }
        }
    }

    override fun isEnabled(): Boolean {
        // Always returns false.
        return false
    }

    override val boxIds: String get() {
        // Only trailing commas are removed: "1,2,3,," becomes "1,2,3".
        return SystemSettingFacade.getSetting(this, getString(R.string.light_control)).trimEnd(',')
    }
}
