/*
 * Runs the board command pipeline inside an Android service. onCreate starts one queue worker with
 * the service as listener, and onEvent turns each BoxEvent from EventBus into queued commands.
 * onItem runs on the worker thread, performs the matching SerialDriver call and posts a CellEvent
 * holding a result string. onStartCommand opens the serial ports on another thread that is not
 * awaited. Notices go through notifyThrottled, whose single timestamp limits expiry, board and
 * queue errors together to one notice per 300000 ms.
 */
package com.brirafen.devlib.board.serivce

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import app.serial.SerialDriver
import app.serial.core.event.BoxEvent
import app.serial.core.event.CellEvent
import app.serial.core.event.QueuedCommand
import com.brirafen.devlib.board.queue.BoardQueueManager
import com.brirafen.devlib.board.queue.QueueListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread

abstract class BaseBoardService : Service(), QueueListener, BoardServiceCallbacks {
    /**
     * Written only by notifyThrottled, so one notice of any kind silences all the others for the
     * next 300000 ms.
     */
    private var lastErrorTime: Long = 0
    /**
     * Read once in onCreate; when true, board reads for types 0, 1, 2, 13 and 14 are passed to
     * logReport with their start and end times.
     */
    private var reportingEnabled = false

    //检查合法性并执行队列项
    override fun onItem(command: QueuedCommand?) {
        // A null item posts no CellEvent.
        if (command == null){
            return
        }
        val type = command.type
        // Result posted in the CellEvent; this default survives only for types 2 and 13 in the
        // debug branch.
        var okNumber="00000000000011111111111111111111"
        // Holds the raw board reply in the read cases. An unmatched type in either table posts
        // this -3, and so does type 100 under code 1003.
        var errStatus= "-3"//初始状态
        val lastTime= System.currentTimeMillis()
        // Checked before anything else: a command created 31000 ms ago gets -3 and a notice,
        // whatever its type, type 100 included.
        if (lastTime - command.createdAt > 30000) {
            notifyThrottled("命令超过有效期${command.type}副柜：${command.boxNo},格口：${command.cellNo}")
            okNumber="-3"
        }else if(type != 100 && (SerialDriver.requireInstance().commands?.isOpen()==false||SerialDriver.requireInstance().debug)){//板子未打开或调试版本
            // Outside debug, a board reported as closed answers -3 for every type without any
            // board call.
            if(!SerialDriver.requireInstance().debug){//非调试版本
                okNumber="-3"
            }else{
                // Debug mode answers fixed results without touching the board, even when it is
                // open.
                when (type) {
                    0, 4 -> okNumber="0"
                    1 -> okNumber="1"
                    2, 13 -> {}//保留默认返回值
                    else -> okNumber="-3"
                }
            }
        }else{
            // Stays -1 when a read reply is rejected as an error.
            okNumber="-1"//出错时保持-1，成功时取返回值
            // Code 1003 uses its own table, where replies never reach notifyThrottled. Types 15 to
            // 21 exist only in this table, while types 2 and 4 to 14 exist only in the other one.
            if (command.code == 1003) {
                when (type) {
                    0 -> {   //开箱
                        var tempNum =
                            SerialDriver.requireInstance().commands?.readTaggedText(command.boxNo, command.cellNo)
                        // A null reply leaves errStatus at -3, which contains no error text and is
                        // posted as the result.
                        if (tempNum != null) {
                            errStatus = tempNum
                        }
                        if (reportingEnabled){
                            val url: String = serverUrl + "/openBox"
                            // Status is 0 only for an exact reply of 0; any other text, including
                            // -3 from a null read, reports 1.
                            logReport(
                                url, lastTime, System.currentTimeMillis(),
                                if ("0" == errStatus) 0 else 1, errStatus
                            )
                        }
                        // A reply containing error, such as error7, is rejected and leaves -1,
                        // while a short reply such as 0 passes through.
                        if (errStatus.length <= 2 || !errStatus.contains("error")) {
                            okNumber = errStatus
                        }
                    }
                    1 -> {//检测箱门状态
                        var tempNum =
                            SerialDriver.requireInstance().commands?.readOptionText(command.boxNo, command.cellNo)
                        if (tempNum != null) {
                            errStatus = tempNum
                        }
                        if (reportingEnabled) {
                            val url: String = serverUrl + "/checkBox"
                            logReport(
                                url, lastTime, System.currentTimeMillis(),
                                if (errStatus.length > 2) {
                                    if (errStatus.contains("error")) 1 else 0
                                }else{
                                    0
                                }   , errStatus
                            )
                        }
                        if (errStatus.length <= 2 || !errStatus.contains("error")) {
                            okNumber = errStatus
                        }
                    }
                    15 -> {
                        // For types 15 to 21 the test cellNo==0 becomes the boolean argument, and
                        // a null commands object gives -3. Nothing is reported or logged for these
                        // types.
                        okNumber= SerialDriver.requireInstance().commands?.readOptionTextAt(command.cellNo==0,command.boxNo) ?: "-3"
                    }
                    16 -> {
                        okNumber= SerialDriver.requireInstance().commands?.readFlagValue(command.cellNo==0,command.boxNo) ?: "-3"
                    }
                    17 -> {
                        okNumber= SerialDriver.requireInstance().commands?.readFlagStatusAt(command.cellNo==0,command.boxNo) ?: "-3"
                    }
                    18 -> {
                        okNumber= SerialDriver.requireInstance().commands?.readSignalText(command.cellNo==0) ?: "-3"
                    }
                    19 -> {
                        okNumber= SerialDriver.requireInstance().commands?.readFlagStatus(command.cellNo==0) ?: "-3"
                    }
                    20 -> {
                        okNumber= SerialDriver.requireInstance().commands?.readFlagText(command.cellNo==0) ?: "-3"
                    }
                    21 -> {
                        okNumber= SerialDriver.requireInstance().commands?.readSignalTextAt(command.cellNo==0,command.boxNo) ?: "-3"
                    }
                    else -> okNumber = errStatus
                }
            } else {
                when (type) {
                    0 -> {   //开箱
                        var tempNum =
                            SerialDriver.requireInstance().commands?.readTaggedText(command.boxNo, command.cellNo)
                        if (tempNum != null) {
                            errStatus = tempNum
                        }
                        if (reportingEnabled){
                            val url: String = serverUrl + "/openBox"
                            logReport(
                                url, lastTime, System.currentTimeMillis(),
                                if ("0" == errStatus) 0 else 1, errStatus
                            )
                        }
                        // Unlike under code 1003, an error reply here raises a throttled notice
                        // and leaves -1.
                        if (errStatus.length>2 && errStatus.contains("error")){//不为空时解析返回信息
                            notifyThrottled("开格口异常：$errStatus")
                        }else{
                            okNumber = errStatus
                        }
                    }
                    1 -> {//检测箱门状态
                        var tempNum =
                            SerialDriver.requireInstance().commands?.readOptionText(
                                command.boxNo,
                                command.cellNo
                            )
                        if (tempNum != null) {
                            errStatus = tempNum
                        }
                        if (reportingEnabled) {
                            val url: String = serverUrl + "/checkBox"
                            logReport(
                                url, lastTime, System.currentTimeMillis(),
                                if (errStatus.length > 2) {
                                    if (errStatus.contains("error")) 1 else 0
                                }else{
                                    0
                                }   , errStatus
                            )
                        }
                        // Same rule as type 0, with its own notice text.
                        if (errStatus.length>2 && errStatus.contains("error")){
                            notifyThrottled("格口检测异常：$errStatus")
                        }else{
                            okNumber = errStatus
                        }
                    }
                    2 -> {//副柜检测
                        var tempNum =
                            SerialDriver.requireInstance().commands?.readNameText(command.boxNo)
                        if (tempNum != null) {
                            errStatus = tempNum
                        }
                        if (reportingEnabled) {
                            val url: String = serverUrl + "/checkDesk"
                            logReport(
                                url, lastTime, System.currentTimeMillis(),
                                if (errStatus.contains("error")) 1 else 0, errStatus
                            )
                        }
                        // Any reply containing error fails here, without the length test used by
                        // types 0 and 1.
                        if (errStatus.contains("error")){
                            notifyThrottled("副柜检测异常：$errStatus")
                        }else{
                            okNumber = errStatus
                        }
                    }
                    100 -> {
                        // Type 100 only calls setState with "0" and reports success without
                        // touching the board, whether the board is open or not.
                        setState("0")
                        okNumber="0"
                    }
                    4->{
                        // The call's result as text; with a null commands object this is the text
                        // null.
                        okNumber= SerialDriver.requireInstance().commands?.releaseDevices().toString()
                    }
                    5->{//解码器板复位
                        okNumber= SerialDriver.requireInstance().commands?.resetDevice().toString()
                    }
                    6->{//字符验证读地址
                        okNumber= SerialDriver.requireInstance().commands?.queryStatus(command.boxNo).toString()
                    }
                    7->{//写入柜号
                        okNumber= SerialDriver.requireInstance().commands?.writeCount(command.cellNo).toString()
                    }
                    8->{//写入编码
                        // boxNo 0, which dispatchBoxes sends for all, calls sendFlag(true) instead
                        // of writeValue.
                        if (command.boxNo == 0) {
                            okNumber= SerialDriver.requireInstance().commands?.sendFlag(true).toString()
                        }else{
                            okNumber= SerialDriver.requireInstance().commands?.writeValue(command.boxNo).toString()
                        }
                    }
                    9->{//写入标志值
                        // Same split as type 8, with sendFlag(false) for boxNo 0.
                        if (command.boxNo == 0) {
                            okNumber= SerialDriver.requireInstance().commands?.sendFlag(false).toString()
                        }else{
                            okNumber= SerialDriver.requireInstance().commands?.writeCode(command.boxNo).toString()
                        }
                    }
                    10-> {//读取业务字段
                        okNumber= SerialDriver.requireInstance().commands?.readFieldText(command.boxNo).toString()
                    }
                    11->{//读取枚举扩展字段
                        okNumber= SerialDriver.requireInstance().commands?.readFallbackText(command.boxNo).toString()
                    }
                    12->{//查询柜数量
                        okNumber= SerialDriver.requireInstance().commands?.queryCount(command.boxNo).toString()
                    }
                    13 -> { //新压缩箱检测合法性
                        var tempNum =
                            SerialDriver.requireInstance().commands?.readStatusText(command.boxNo)
                        if (tempNum != null) {
                            errStatus = tempNum
                        }
                        if (reportingEnabled){
                            val url: String = serverUrl + "/compileNew"
                            logReport(
                                url, lastTime, System.currentTimeMillis(),
                                if (errStatus.contains("error")) 1 else 0, errStatus
                            )
                        }
                        // Error replies leave -1 and raise no notice.
                        if (errStatus.length <= 2 || !errStatus.contains("error")) {
                            okNumber = errStatus
                        }
                    }
                    14 -> { //旧压箱检测合法性
                        var tempNum =
                            SerialDriver.requireInstance().commands?.readLabelText(command.boxNo)
                        if (tempNum != null) {
                            errStatus = tempNum
                        }
                        if (reportingEnabled){
                            val url: String = serverUrl + "/compileOld"
                            logReport(
                                url, lastTime, System.currentTimeMillis(),
                                if (errStatus.contains("error")) 1 else 0, errStatus
                            )
                        }
                        if (errStatus.length>2 && errStatus.contains("error")){
                            // A reply containing error1 posts the fixed string of ones; other
                            // error replies leave -1.
                            if (errStatus.contains("error1")){
                                okNumber="11111111111111111111111111111111"
                            }
                        }else{
                            okNumber = errStatus
                        }
                    }
                    else -> okNumber = errStatus
                }
            }
        }
        // Reached by every non-null command that returns normally. An exception from a board call
        // skips this post and reaches the worker, which calls onError.
        EventBus.getDefault().post(CellEvent(command.code, type, command.boxNo, command.cellNo, okNumber, command.value))
    }

    private fun notifyThrottled(s: String) {
        val now = System.currentTimeMillis()
        // Example: a first notice at time T is shown, one at T+200000 is dropped, and one at
        // T+300001 is shown and restarts the window.
        if (now - lastErrorTime > 300000) {
            lastErrorTime = now
            showNotice("异常捕获","锁控制板",s)
        }
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        // A single worker runs commands one at a time in arrival order. configure must precede
        // start, and enqueue calls made before the first configure drop their command.
        val q = BoardQueueManager.instance.configure(1)
        q.start(this)
        reportingEnabled = isEnabled()
    }

    /**
     * Runs on the main thread but only enqueues; every board call happens later on the worker
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BoxEvent?) {
        if (event == null ) {
            return
        }
        when (event.type) {
            3 -> {
                // A null or empty list enqueues nothing.
                if (!event.boxs.isNullOrEmpty()) {
                    event.boxs.forEach {
                        // Code 3 expands into one type-0 command per box entry, using the entry's
                        // desk and address box numbers.
                        BoardQueueManager.instance.enqueue(QueuedCommand(event.code, 0, event.tag, it.deskNo, it.deskAddressBoxNo))
                    }
                }
            }
            8, 9 -> {
                dispatchBoxes(event)
            }
            else -> {
                // Becomes one command, which enqueue drops if an equal one is still waiting.
                BoardQueueManager.instance.enqueue(
                    QueuedCommand(event.code, event.type, event.tag, event.deskNo, event.boxNo)
                )
            }
        }
    }

    /**
     * Called only from onItem for type 100, always with 0, on the worker thread.
     */
    protected abstract fun setState(state: String?)
    /**
     * No binder is offered, so the service is used only through starts.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The worker already runs from onCreate, so commands taken before the ports open meet the
        // isOpen check in onItem.
        thread {
            val port = SerialDriver.requireInstance().commands
            // A null commands object also counts as a failure, since null != 0.
            if (port?.openSecondaryPort(mainPortName?:"") != 0){
                showNotice("通知","主控制板开启异常", "主控板打开失败，影响开箱功能")
            }
            // Called whether or not the main port opened.
            SerialDriver.requireInstance().commands?.setWindow(portNumber, baudRate)
            var F2port=secondPortName?:""
            var F3port=thirdPortName?:""

            // The second and third ports are optional; a blank name skips them, and their outcome
            // is only logged.
            if (F2port.isNotEmpty()){
                var isOk= SerialDriver.requireInstance().commands?.openPrimaryPort(F2port)
                Log.e("onStartCommand","锁控板第2串口打开${if (isOk==0) "成功" else "失败"}")
            }else{
                Log.e("onStartCommand","锁控板第2串口未配置")
            }

            if (F3port.isNotEmpty()){
                var isOk= SerialDriver.requireInstance().commands?.openAuxiliaryPort(F3port)
                Log.e("onStartCommand","锁控板第3串口打开${if (isOk==0) "成功" else "失败"}")
            }else{
                Log.e("onStartCommand","锁控板第3串口未配置")
            }
        }
        // Returns at once without waiting for the port thread.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onError(e: Exception) {
        // Passes the worker's own five-minute filter first and then this shared window; only the
        // exception class name is shown.
        notifyThrottled("队列错误：" + e.javaClass.name)
    }

    private fun dispatchBoxes(event: BoxEvent) {
        val str = boxIds
        // Missing or empty boxIds sends nothing for types 8 and 9.
        if (str == null || ("" == str)) {
            return
        }
        if ("all" == str) {
            // all becomes one command with both numbers 0, which onItem turns into sendFlag for
            // types 8 and 9 outside code 1003; under code 1003 the result is -3.
            BoardQueueManager.instance.enqueue(QueuedCommand(event.code, event.type, event.tag,0, 0))
        } else {
            // Each comma-separated id is trimmed and parsed as an Int; empty or non-numeric entries
            // are skipped.
            val canid: Array<String> = str.split(Regex(",")).toTypedArray()
            // Example: boxIds of 3, x,,5 enqueues ids 3 and 5.
            val len = canid.size
            for (i in 0 until len) {
                val id = canid[i].trim().toIntOrNull() ?: continue
                BoardQueueManager.instance.enqueue(
                    QueuedCommand(
                        event.code,
                        event.type,
                        event.tag,
                        id,
                        0
                    )
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the workers before unregistering; commands still waiting are left in the shared
        // queue.
        BoardQueueManager.instance.stop()
        EventBus.getDefault().unregister(this)
    }
}
