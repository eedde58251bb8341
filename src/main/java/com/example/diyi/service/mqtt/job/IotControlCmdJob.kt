/*
 * Handles the "OpenCell" and "CellSta" cell commands that arrive over MQTT and answers each one
 * with a signed reply. A command must first pass parseAndVerify, and its cellSn must then resolve
 * to a box through BoxFacade. The raw command is parked in MqttQueueManager under its mid, and a
 * BoxEvent tagged "IoTBaseOpen_<mid>" is posted on EventBus. When a CellEvent with that tag comes
 * back through onEvent, the mid is cut out of the tag, the parked command is taken out and
 * removed, and the event type picks the open-result or close-status reply table.
 */
package com.example.diyi.service.mqtt.job

import android.content.Context
import android.util.Log
import com.example.diyi.util.Base64Util
import app.serial.core.event.BoxEvent
import app.serial.core.event.CellEvent
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.brirafen.dynetlib.mqtt.listener.StatusListener
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import com.example.diyi.BaseApplication
import com.example.diyi.facade.BoxFacade
import com.example.diyi.service.mqtt.bean.IoTSmartBaseBean
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.protocol.MqttJsonBuilder
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus

/**
 * deviceSn is used both to filter incoming commands and as an input to the signature.
 * cmdResponseListener receives every outgoing reply.
 */
class IotControlCmdJob(
    mContext: Context,
    private val deviceSn: String,
    private val cmdResponseListener: StatusListener
) : MqttCommandCallback {

    /**
     * Keeps the generic type so that Gson rebuilds con as an IoTSmartBaseBean.
     */
    private class IotControlResultToken : TypeToken<ServerResultParent<IoTSmartBaseBean>>()

    private class IotCellResultToken : TypeToken<ServerResultParent<IoTSmartBaseBean>>()

    /**
     * Any other met is only logged, and no reply is sent.
     */
    override fun onResult(baseData: ServerResultParent<MQTTBaseBean>, s: String?) {
        when (baseData.met) {
            "OpenCell" -> handleOpenCell(s, baseData.createTime)
            "CellSta" -> handleCellStatus(s, baseData.createTime)
            else -> Log.d("IotControlCmdJob", s.toString())
        }
    }

    override fun onEvent(type: Int, event: CellEvent, vararg list: String) {
        // cmdFrom has the form "IoTBaseOpen_<mid>"
        val sdk = event.tag
        val index = sdk.indexOf("_")
        // An index of 0 or less covers a tag with no "_" (-1) and a tag that starts with one. For
        // "IoTBaseOpen_abc" the index is 11, so clientId is "abc".
        if (index <= 0) return
        val clientId = event.tag.substring(index + 1)
        // Stops here when nothing is parked under this mid, for example on a second event after
        // the first one removed the entry.
        val mqMsg = MqttQueueManager.getInstance().getMessage(clientId) ?: return
        val batchId = mqMsg.msg ?: return
        if (batchId.isEmpty()) return
        // The entry is removed before parsing, so each parked command gets at most one result
        // reply through this path.
        MqttQueueManager.getInstance().removeMessage(clientId)
        val msgData = Gson().fromJson<ServerResultParent<IoTSmartBaseBean>>(batchId, IotControlResultToken().type)
        val result = event.result
        // Type 0 uses the open table and type 1 the close-status table. Any other type sends
        // nothing, even though the entry is already gone.
        when (event.type) {
            0 -> handleOpenResult(msgData.met, msgData.con.cid, msgData.con.mid, msgData.con.dt, result, msgData.createTime)
            1 -> handleCloseResult(msgData.met, msgData.con.cid, msgData.con.mid, msgData.con.dt, result, msgData.createTime)
        }
    }

    private fun handleOpenCell(s: String?, createTime: Long) {
        val data = parseAndVerify(s) ?: return
        val uid = data.con?.cellSn
        // A null, zero or negative cellSn is rejected with code 400 before any box lookup.
        if (uid == null || uid <= 0) {
            sendReply(data.met, data.con?.cid ?: "", data.con?.mid, data.con?.dt, createTime, 400, "${uid}号格口异常：")
            return
        }
        val box = BoxFacade.getBoxByNo(uid)
        if (box == null) {
            sendReply(data.met, data.con?.cid, data.con?.mid, data.con?.dt, createTime, 400, "${uid}号格口不存在")
            return
        }
        // The command is stored before the event is posted, because onEvent fetches this string by
        // mid and returns early if it is missing.
        MqttQueueManager.getInstance().putMessage(data.con?.mid ?: "", s)
        EventBus.getDefault().post(BoxEvent(1002, "IoTBaseOpen_${data.con?.mid}", 0, box.deskNo, box.deskAddressBoxNo))
    }

    private fun handleOpenResult(met: String?, cid: String, mid: String?, dt: String?, result: String, createTime: Long) {
        // "0" replies 200, "1" replies 201, and "-2" and "-3" reply 400. Any other result string
        // sends no reply at all.
        when (result) {
            "0" -> sendReply(met, cid, mid, dt, createTime, 200, "开箱成功")
            "1" -> sendReply(met, cid, mid, dt, createTime, 201, "开箱失败")
            "-2" -> sendReply(met, cid, mid, dt, createTime, 400, "开箱异常")
            "-3" -> sendReply(met, cid, mid, dt, createTime, 400, "开箱无响应")
        }
    }

    /**
     * Makes the same checks and does the same parking as handleOpenCell. Only the third BoxEvent
     * argument differs: 1 instead of 0.
     */
    private fun handleCellStatus(s: String?, createTime: Long) {
        val data = parseAndVerify(s) ?: return
        val uid = data.con?.cellSn
        if (uid == null || uid <= 0) {
            sendReply(data.met, data.con?.cid, data.con?.mid, data.con?.dt, createTime, 400, "${uid}号格口异常：")
            return
        }
        val box = BoxFacade.getBoxByNo(uid)
        if (box == null) {
            sendReply(data.met, data.con?.cid, data.con?.mid, data.con?.dt, createTime, 400, "${uid}号格口不存在")
            return
        }
        MqttQueueManager.getInstance().putMessage(data.con?.mid ?: "", s)
        EventBus.getDefault().post(BoxEvent(1002, "IoTBaseOpen_${data.con?.mid}", 1, box.deskNo, box.deskAddressBoxNo))
    }

    private fun handleCloseResult(met: String, cid: String, mid: String, dt: String, result: String, createTime: Long) {
        // Here "1" means closed (200) and "0" means not closed (201), the reverse of the open
        // table. Unlike the open table, every other value still gets a 400 reply.
        when (result) {
            "0" -> sendReply(met, cid, mid, dt, createTime, 201, "格口未关闭")
            "1" -> sendReply(met, cid, mid, dt, createTime, 200, "格口已关闭")
            "-2" -> sendReply(met, cid, mid, dt, createTime, 400, "格口数据异常")
            else -> sendReply(met, cid, mid, dt, createTime, 400, "格口检测无响应")
        }
    }

    /**
     * Returns the bean only when it parses, has a con, names this device's sn and carries a sign
     * equal to one recomputed from dt, mid, deviceSn and the app auth token. Every failure,
     * including a Gson exception, yields null, so the caller drops the command without replying.
     */
    private fun parseAndVerify(s: String?): ServerResultParent<IoTSmartBaseBean>? {
        if (s.isNullOrEmpty()) return null
        return try {
            val bean = Gson().fromJson<ServerResultParent<IoTSmartBaseBean>>(s, IotCellResultToken().type)
            if (bean != null && bean.con != null) {
                // only accept commands addressed to this device
                if (deviceSn != bean.con?.sn) return null
                val sign = MqttSignedJsonBuilder.signString(
                    bean.con?.dt,
                    bean.con?.mid,
                    deviceSn,
                    BaseApplication.getInstance().getAuthToken()
                )
                if (sign == bean.con?.sign) bean else null
            } else null
        } catch (_: Exception) {
            null
        }
    }

    private fun sendReply(met: String?, cid: String?, mid: String?, dt: String?, createTime: Long, code: Int, msg: String) {
        // No reply is sent without cid and mid: mid goes into the signed packet, and cid builds
        // the second argument, e.g. cid "A1" gives "A1/IoTBase". The envelope is Base64-encoded
        // before it is handed over.
        if (cid.isNullOrEmpty() || mid.isNullOrEmpty()) return
        val con = MqttJsonBuilder.buildSignedPacket(code, msg, dt, mid, createTime, null)
        val response = MqttJsonBuilder.buildEnvelope(met, con)
        cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(response), "$cid/IoTBase", false)
    }
}
