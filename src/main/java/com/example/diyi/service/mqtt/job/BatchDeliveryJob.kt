/*
 * Runs a batch-delivery session driven by MQTT commands from a courier app: onResult checks each
 * message's serial number and signature, gates it through checkAvailable, then opens, reopens or
 * cancels boxes by posting events on the EventBus and replies on the app's topic. Only one courier
 * id is bound at a time, and binding starts a one-second timer that polls box states and ends the
 * session after five idle minutes. Box-state results and cancel outcomes come back through
 * onBoxEvent, which updates the stored box list and reports it, or sends a cancel reply that was
 * held back. deskNo, boxList, appClientId and dispatchTime are set by StartOpenAllBox and reused
 * by every later state report.
 */
package com.example.diyi.service.mqtt.job

import android.content.Context
import android.util.Log
import com.example.diyi.util.Base64Util
import app.serial.core.event.BoxEvent
import app.serial.core.event.BoxInfo
import app.serial.core.event.CellEvent
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.brirafen.dynetlib.mqtt.listener.StatusListener
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import com.example.diyi.BaseApplication
import com.example.diyi.R
import com.example.diyi.facade.BoxFacade
import com.example.diyi.facade.LogFacade
import com.example.diyi.facade.SystemSettingFacade
import com.example.diyi.service.data.sync.SyncResult
import com.example.diyi.service.mqtt.bean.CheckAvaliableBean
import com.example.diyi.service.mqtt.bean.SmartOnlineStorageBean
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.protocol.MqttJsonBuilder
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.TimeUnit

class BatchDeliveryJob(
    mContext: Context,
    private val deviceSn: String,
    private val cmdResponseListener: StatusListener
) : MqttCommandCallback {

    private val context: Context = mContext
    private var dispatchTime: String? = null
    private var appClientId: String? = null
    private var deskNo: Int = 0
    private var boxList: List<SmartOnlineStorageBean.BoxList>? = null
    /**
     * Read once at construction; checkAvailable reads the setting again only while this cached
     * value is not "true", so a device installed later is picked up on its next command.
     */
    private var installStatus: String? = SystemSettingFacade.getSetting(
        context,
        context.getString(R.string.device_install_status)
    )

    private var timerDisposable: Disposable? = null
    /**
     * Null means no courier is bound; checkAvailable sets it and releaseSession clears it.
     */
    private var currentCourierId: String? = null
    /**
     * Epoch milliseconds of the last command that counts as activity; HeartAlive does not update
     * it, so heartbeats alone do not hold off the five-minute timeout or the 60-second takeover
     * window.
     */
    private var lastActiveTime: Long = 0L

    /**
     * Messages with another serial number or a signature that does not match are dropped without
     * any reply; every other message gets a reply, except HeartAlive-style unknown methods and a
     * single-box cancel, whose reply is sent later from onBoxEvent.
     */
    override fun onResult(baseData: ServerResultParent<MQTTBaseBean>, content: String?) {
        val resultData = Gson().fromJson<ServerResultParent<SmartOnlineStorageBean>>(content, object : TypeToken<ServerResultParent<SmartOnlineStorageBean>>() {}.type)
        if (deviceSn != resultData.con.sn) return
        if (MqttSignedJsonBuilder.signString(resultData.con.dt, resultData.con.mid, deviceSn, BaseApplication.getInstance().authToken) != resultData.con.sign) return

        // This check can also bind the sender as the current courier and start the timer, so it
        // must run before the method switch.
        val checkData = checkAvailable(baseData.met, resultData.con.appClientId)
        if (checkData.code != 200) {
            sendResponse(checkData.code, checkData.msg, resultData.con.dt, resultData.con.mid, baseData.met, resultData.con.appClientId, null, resultData.createTime)
            return
        }

        when (baseData.met) {
            "StartOpenAllBox" -> {
                deskNo = resultData.con.deskNo
                boxList = resultData.con.boxList
                appClientId = resultData.con.appClientId
                dispatchTime = resultData.con.dt
                val tempList: MutableList<BoxInfo> = ArrayList()
                // Box numbers with no local box record are skipped; if none match, no open event
                // is posted but the reply is still code 200 with a different message.
                boxList?.forEach { item ->
                    val box = BoxFacade.getBoxByNo(item.boxNo)
                    box?.let {
                        tempList.add(BoxInfo(it.boxNo, it.deskNo, it.deskBoxNum, it.deskAddressNo, it.deskAddressBoxNo))
                    }
                }
                if (tempList.isNotEmpty()) {
                    EventBus.getDefault().post(BoxEvent(1002, "StartOpenAllBox", tempList, 3))
                }
                val msg = if (tempList.isNotEmpty()) "接收成功" else "未找到可用格口"
                sendResponse(200, msg, resultData.con.dt, resultData.con.mid, "StartOpenAllBox", resultData.con.appClientId, null, resultData.createTime)
                lastActiveTime = System.currentTimeMillis()
            }
            "ReOpenClosedBox" -> {
                val boxes = resultData.con.boxList
                val tempList = mutableListOf<BoxInfo>()
                // Ends up with a leading comma, e.g. boxes 3 and 5 give ",3,5", and is used only
                // in log text.
                var boxNos = ""
                boxes?.forEach { item ->
                    val box = BoxFacade.getBoxByNo(item.boxNo)
                    box?.let {
                        tempList.add(BoxInfo(it.boxNo, it.deskNo, it.deskBoxNum, it.deskAddressNo, it.deskAddressBoxNo))
                        boxNos += "," + it.deskBoxNum
                    }
                }
                // OperateType 1 reopens all listed boxes and replies at once; any other value is
                // treated as a cancel, which is allowed for exactly one box.
                if (resultData.con.operateType == 1) {
                    EventBus.getDefault().post(BoxEvent(1000, "StartOpenAllBox", tempList, 3))
                    LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "执行重新开箱，重开格口:$boxNos")
                    sendResponse(200, "重新开箱", resultData.con.dt, resultData.con.mid, "ReOpenClosedBox", resultData.con.appClientId, resultData.con.operateType.toString(), resultData.createTime)
                } else if (tempList.size == 1) {
                    // The raw message is queued under its mid so onBoxEvent can rebuild the reply
                    // when the cancel result arrives tagged with that mid.
                    MqttQueueManager.getInstance().putMessage(resultData.con.mid, content)
                    LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "用户选择了取消投柜，重开格口号:$boxNos")
                    EventBus.getDefault().post(BoxEvent(1002, "CancelInOpenBox_" + resultData.con.mid, 0, tempList[0].deskNo, tempList[0].boxNo))
                } else {
                    LogFacade.insertAlarmLog(context, "派件日志", "MQTT批量投柜", "取消投递失败,重开格口数量不等于1，重开格口:$boxNos")
                    sendResponse(400, "取消失败,重开格口数量不等于1", resultData.con.dt, resultData.con.mid, "ReOpenClosedBox", resultData.con.appClientId, resultData.con.operateType.toString(), resultData.createTime)
                }
                lastActiveTime = System.currentTimeMillis()
            }
            "OrderInfoInput" -> {
                // Skips the literal string "null" as well as null or empty values.
                if (!resultData.con.inStorageInfo.isNullOrEmpty() && "null" != resultData.con.inStorageInfo) {
                    LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "确认入库，" + resultData.con.inStorageInfo)
                }
                if (resultData.con.InStorageInfoToString() != null) {
                    LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "信息录入：" + resultData.con.InStorageInfoToString())
                }
                sendResponse(200, "接收成功", resultData.con.dt, resultData.con.mid, "OrderInfoInput", resultData.con.appClientId, null, resultData.createTime)
                lastActiveTime = System.currentTimeMillis()
            }
            "HeartAlive" -> {
                sendResponse(200, "接收成功", resultData.con.dt, resultData.con.mid, "HeartAlive", resultData.con.appClientId, null, resultData.createTime)
            }
            "ExitInStorage" -> {
                LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "业务员(id=" + resultData.con.appClientId + ")退出批量投柜连接")
                // The session is released before the reply is sent; the reply still goes to the
                // appClientId carried in this message.
                releaseSession()
                sendResponse(200, "退出投柜", resultData.con.dt, resultData.con.mid, "ExitInStorage", resultData.con.appClientId, null, resultData.createTime)
            }
            else -> Log.d("BatchDeliveryCmdJod", content.toString())
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: not installed, someone logged in
     * locally, a local delivery timeout active, another courier active within 60 seconds, then a
     * non-StartOpenAllBox command from an unbound courier. Example: courier A last active 30 s ago
     * and courier B sends StartOpenAllBox gives 404; at 90 s B passes and is bound in A's place.
     */
    private fun checkAvailable(method: String, courierId: String): CheckAvaliableBean {
        if (installStatus != "true") {
            installStatus = SystemSettingFacade.getSetting(context, context.getString(R.string.device_install_status))
            if (installStatus != "true") {
                LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", context.getString(R.string.sn_uninstall))
                return CheckAvaliableBean(404, context.getString(R.string.sn_uninstall), "", "")
            }
        }
        if (BaseApplication.getInstance().isLoggedIn) {
            LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "业务员(id=$courierId)投柜被拒，因其他快递员登陆了智能柜")
            return CheckAvaliableBean(404, "设占用中(因其他快递员登陆了智能柜)", "", "")
        }
        if (BaseApplication.getInstance().isTimeoutActive) {
            LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "业务员(id=$courierId)投柜被拒，因其他快递员正在包裹投柜")
            return CheckAvaliableBean(404, "设占用中(因其他快递员正在包裹投柜)", "", "")
        }
        if (currentCourierId != null && currentCourierId != courierId) {
            if (System.currentTimeMillis() - lastActiveTime <= 60000) {
                LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "业务员(id=$courierId)投柜被拒,因其他业务员(id=$currentCourierId)正在批量投柜")
                return CheckAvaliableBean(404, "设备占用中(因其他业务员未退出批量投柜)", "", "")
            }
        }
        // Only StartOpenAllBox may open a session; any other method from a courier who is not
        // bound gets 401 so the app reopens to bind again.
        if (currentCourierId != courierId && method != "StartOpenAllBox") {
            LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "指令被拒绝，因业务员(id=$courierId)已断开连接")
            return CheckAvaliableBean(401, "当前连接已断开,请重新开箱绑定连接?", "", "")
        }
        // A newly bound courier resets the activity time and restarts the timer; repeat commands
        // from the bound courier skip this.
        if (currentCourierId == null || courierId != currentCourierId) {
            LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "业务员(id=$courierId)连接设备成功，即将开始批量投柜")
            currentCourierId = courierId
            lastActiveTime = System.currentTimeMillis()
            startTimeoutTimer()
        }
        // Set on every accepted command and cleared only in releaseSession.
        BaseApplication.getInstance().isAdminMode = true
        return CheckAvaliableBean(200, "成功", "", "")
    }

    // Requests the box states every second and drops the session after five idle minutes.
    private fun startTimeoutTimer() {
        // Any earlier timer is disposed first so that only one interval runs per session.
        timerDisposable?.dispose()
        // The first tick fires immediately and ticks are delivered on the main thread.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                }

                override fun onNext(aLong: Any) {
                    if (System.currentTimeMillis() - lastActiveTime > 5 * 60 * 1000) {
                        val allBoxState = Gson().toJson(boxList)
                        LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "5分钟无操作自动断开连接,格口状态:$allBoxState")
                        // Disposing from inside onNext stops further ticks, so the timeout path
                        // runs once.
                        releaseSession()
                    } else {
                        EventBus.getDefault().post(BoxEvent(1000, "StartOpenAllBoxState", 2, deskNo, 0))
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("error", "异常")
                }

                override fun onComplete() {
                    timerDisposable?.dispose()
                    timerDisposable = null
                }
            })
    }

    /**
     * Ends the bound session: stops the timer, frees the courier slot, leaves admin mode and posts
     * a sync request.
     */
    private fun releaseSession() {
        timerDisposable?.dispose()
        timerDisposable = null
        currentCourierId = null
        BaseApplication.getInstance().isAdminMode = false
        EventBus.getDefault().post(SyncResult(1003, "updateShadow"))
    }

    /**
     * Type 0 results finish a deferred cancel; type 2 results carry box states for the stored desk
     * and are reported to the app.
     */
    fun onBoxEvent(event: CellEvent) {
        val type = event.type
        if (type == 0) {
            // The mid is everything after the first underscore, e.g. "CancelInOpenBox_m42" gives
            // "m42"; a tag without an underscore or starting with one is ignored.
            val index = event.tag.indexOf("_")
            if (index <= 0) return
            val mid = event.tag.substring(index + 1)
            val bean: MqttMsgBean? = MqttQueueManager.getInstance().getMessage(mid)
            val baseData = Gson().fromJson<ServerResultParent<SmartOnlineStorageBean>>(bean?.msg, object : TypeToken<ServerResultParent<SmartOnlineStorageBean>>() {}.type)
            // The queued message is removed before the null check, so the entry is dropped even
            // when it cannot be parsed.
            MqttQueueManager.getInstance().removeMessage(mid)
            if (baseData == null) return
            if (event.tag.startsWith("CancelInOpenBox_")) {
                if ("0" == event.result) {
                    LogFacade.insertOperateLog(context, "派件日志", "MQTT批量投柜", "取消成功")
                    // met comes from the queued message, so the reply carries the original
                    // ReOpenClosedBox method.
                    sendResponse(200, "取消成功", baseData.con.dt, baseData.con.mid, baseData.met, baseData.con.appClientId, null, baseData.createTime)
                } else {
                    LogFacade.insertAlarmLog(context, "派件日志", "MQTT批量投柜", "取消失败,格口打开失败或未响应")
                    sendResponse(400, "取消失败,格口打开失败或未响应", baseData.con.dt, baseData.con.mid, baseData.met, baseData.con.appClientId, null, baseData.createTime)
                }
            }
        } else if (type == 2) {
            if ("-3" == event.result || "-2" == event.result) {
                LogFacade.insertAlarmLog(context, "告警日志", "副柜检测(MQTT批量投柜)", "无响应或数据异常")
                sendBoxState(400, "格口无响应,可能硬件异常", boxList)
                return
            }
            // "-1" results are ignored without a report.
            if ("-1" == event.result) return
            // Results for any other desk are ignored.
            if (event.result.isNotEmpty() && event.deskNo == deskNo) {
                // One character per cell, looked up by the cell's address on the desk
                val states = event.result.split(Regex("")).toTypedArray()
                boxList?.forEach { item ->
                    val box = BoxFacade.getBoxByNo(item.boxNo)
                    if (box != null) {
                        // An address beyond the string, or any character other than "0", marks the
                        // box with openStatus 1.
                        if (states.size > box.deskAddressBoxNo && "0" == states[box.deskAddressBoxNo]) {
                            item.openStatus = 0
                        } else {
                            item.openStatus = 1
                        }
                    }
                }
                sendBoxState(200, "格口状态上报", boxList)
            }
        }
    }

    override fun onEvent(code: Int, event: CellEvent, vararg list: String) {}

    /**
     * The packet is signed with the incoming dt and mid, the Version key is removed, OperateType
     * is added as a number when given, and the Base64 envelope goes to the topic
     * "<appClientId>/AppOnlineStorage".
     */
    private fun sendResponse(code: Int, msg: String, dt: String, mid: String, met: String, appClientId: String, operateType: String?, createTime: Long) {
        val json = MqttJsonBuilder.buildSignedPacket(code, msg, dt, mid, createTime, null)
        json.remove("Version")
        operateType?.let {
            try { json.put("OperateType", it.toInt()) } catch (e: JSONException) { e.printStackTrace() }
        }
        val sendContent = MqttJsonBuilder.buildEnvelope(met, json)
        cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(sendContent), "$appClientId/AppOnlineStorage", false)
    }

    private fun sendBoxState(code: Int, msg: String, boxList: List<SmartOnlineStorageBean.BoxList>?) {
        // Uses a fresh "sta"-prefixed id from the current time and the dt stored at
        // StartOpenAllBox, since state reports do not answer a particular message.
        val json = MqttJsonBuilder.buildSignedPacket(code, msg, dispatchTime, "sta${System.currentTimeMillis()}", 0L, null)
        json.remove("Version")
        val allBoxState = Gson().toJson(boxList)
        try {
            json.put("DeskNo", deskNo)
            // The box list is serialized with Gson and parsed back so the openStatus values set in
            // onBoxEvent go out as a JSON array.
            json.put("BoxList", JSONArray(allBoxState))
        } catch (e: JSONException) { e.printStackTrace() }
        val sendContent = MqttJsonBuilder.buildEnvelope("BoxStateUp", json)
        cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(sendContent), "$appClientId/AppOnlineStorage", false)
    }
}
