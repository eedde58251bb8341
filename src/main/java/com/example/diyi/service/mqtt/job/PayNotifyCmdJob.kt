/*
 * Handles the "PostOrderSuccessfulCharge" and "Delivery" commands. Each one is checked by
 * parseAndVerify, turned into an MqttMessageEvent on EventBus and acknowledged with a signed 200
 * reply. Nothing is queued and onEvent does nothing. Every reply goes out with the fixed
 * "0002/SmartOrderPay" string rather than one built from cid.
 */
package com.example.diyi.service.mqtt.job

import android.util.Log
import app.serial.core.event.CellEvent
import com.example.diyi.util.Base64Util
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.brirafen.dynetlib.mqtt.listener.StatusListener
import com.example.diyi.BaseApplication
import com.example.diyi.service.mqtt.bean.SmartOrderPayBean
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.message.MqttMessageEvent
import com.example.diyi.service.mqtt.protocol.MqttJsonBuilder
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus

class PayNotifyCmdJob(
    private val deviceSn: String,
    private val cmdResponseListener: StatusListener
) : MqttCommandCallback {

    /**
     * Left empty because this job posts no BoxEvent, so there is no cell result to pair with a
     * command.
     */
    override fun onEvent(type: Int, event: CellEvent, vararg list: String) {
    }

    private class SmartOrderPayResultToken : TypeToken<ServerResultParent<SmartOrderPayBean>>()

    override fun onResult(baseData: ServerResultParent<MQTTBaseBean>, s: String?) {
        /**
         * Unknown methods are logged without a reply.
         */
        when (baseData.met) {
            "PostOrderSuccessfulCharge" -> handlePayNotify(s, baseData.createTime)
            "Delivery" -> handleDelivery(s, baseData.createTime)
            else -> Log.d("PayNotifyCmdJob", s.toString())
        }
    }

    private fun handlePayNotify(s: String?, createTime: Long) {
        val data = parseAndVerify(s) ?: return
        // Event 1003 carries orderId, cellSn, subsidiaryCode and subsidiaryBoxCode joined by
        // commas, e.g. "A7,12,S1,3". A null field appears as the text "null".
        EventBus.getDefault().post(
            MqttMessageEvent(
                1003,
                "${data.con?.orderId},${data.con?.cellSn},${data.con?.subsidiaryCode},${data.con?.subsidiaryBoxCode}"
            )
        )
        sendReply(data.met, data.con?.cid, data.con?.mid, data.con?.dt, 200, "接收成功", createTime)
    }

    private fun handleDelivery(s: String?, createTime: Long) {
        val data = parseAndVerify(s) ?: return
        // Event 1001 carries only the orderId.
        EventBus.getDefault().post(
            MqttMessageEvent(1001, data.con?.orderId)
        )
        sendReply(data.met, data.con?.cid, data.con?.mid, data.con?.dt, 200, "接收成功", createTime)
    }

    /**
     * Makes the same sn and signature check as the cell job, with SmartOrderPayBean as the
     * payload. Null means nothing is posted and no reply is sent.
     */
    private fun parseAndVerify(s: String?): ServerResultParent<SmartOrderPayBean>? {
        if (s.isNullOrEmpty()) return null
        return try {
            val bean = Gson().fromJson<ServerResultParent<SmartOrderPayBean>>(s, SmartOrderPayResultToken().type)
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

    private fun sendReply(met: String?, cid: String?, mid: String?, dt: String?, code: Int, msg: String, createTime: Long) {
        // The parameter order differs from the cell job: createTime comes last. The reply still
        // needs a cid even though cid is not used in the topic string here.
        if (cid.isNullOrEmpty() || mid.isNullOrEmpty()) return
        val con = MqttJsonBuilder.buildSignedPacket(code, msg, dt, mid, createTime, null)
        val response = MqttJsonBuilder.buildEnvelope(met, con)
        cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(response), "0002/SmartOrderPay", false)
    }
}
