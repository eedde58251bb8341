/*
 * Handles system-configuration commands received over MQTT for one device. onResult routes on the
 * command's met field to either store a setting or read one back, and both paths parse and verify
 * the raw JSON through parseResult first. Each verified command gets a reply built with
 * MqttJsonBuilder, Base64-encoded and passed to the status listener with the command's cid plus
 * "/Base" as the topic. Commands that fail verification get no reply.
 */
package com.example.diyi.service.mqtt.job

import android.content.Context
import android.util.Log
import com.example.diyi.util.Base64Util
import app.serial.core.event.CellEvent
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.brirafen.dynetlib.mqtt.listener.StatusListener
import com.example.diyi.BaseApplication
import com.example.diyi.facade.SystemSettingFacade
import com.example.diyi.service.mqtt.bean.BaseSettingBean
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.protocol.MqttJsonBuilder
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder
import com.google.gson.Gson

class DeviceControlCmdJob(
    private val mContext: Context, private val deviceSn: String, private val cmdResponseListener: StatusListener
) : MqttCommandCallback {

    override fun onResult(baseData: ServerResultParent<MQTTBaseBean>, initialContent: String?) {
        // Only these two met values are acted on; any other command is only logged as raw text,
        // which prints "null" when the content is null.
        when (baseData.met) {
            "SetSystemConfig" -> applySetConfig(initialContent, baseData.createTime)
            "GetSystemConfig" -> replyGetConfig(initialContent, baseData.createTime)
            else -> Log.d("DeviceControlCmdJob", initialContent.toString())
        }
    }

    override fun onEvent(eventType: Int, event: CellEvent, vararg list: String) {
        // No-op.
    }

    private fun applySetConfig(initialContent: String?, createTime: Long) {
        var result = parseResult(initialContent)
        if (result != null && result.con != null) {
            // Stores the pair before replying; a missing name or value is saved as an empty
            // string, while the reply echoes the values exactly as received.
            SystemSettingFacade.saveSetting(
                mContext, result.con?.paraName ?: "", result.con?.paraValue ?: "", ""
            )
            // The reply carries status 200 and the request's dt, mid and createTime back to the
            // server.
            val buildSignedPacket = MqttJsonBuilder.buildSignedPacket(
                200,
                "", result.con?.dt, result.con?.mid, createTime, MqttJsonBuilder.buildParam(
                    result.con?.paraName, result.con?.paraValue
                )
            )
            val json = MqttJsonBuilder.buildEnvelope(result.met, buildSignedPacket)
            cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(json), result.con?.cid + "/Base", false)
        }
    }

    private fun replyGetConfig(initialContent: String?, createTime: Long) {
        var result = parseResult(initialContent)
        if (result != null && result.con != null) {
            // Reads the stored value for the requested name and replies with it instead of any
            // value sent in the command.
            val setting = SystemSettingFacade.getSetting(mContext, result.con?.paraName)
            val buildSignedPacket = MqttJsonBuilder.buildSignedPacket(
                200,
                "", result.con?.dt, result.con?.mid, createTime, MqttJsonBuilder.buildParam(
                    result.con?.paraName, setting
                )
            )
            val json = MqttJsonBuilder.buildEnvelope(result.met, buildSignedPacket)
            cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(json), result.con?.cid + "/Base", false)
        }
    }

    /** 解析并验签服务器下发的系统设置命令，验签失败返回 null。 */
    private fun parseResult(initialContent: String?): ServerResultParent<BaseSettingBean>? {
        if (initialContent.isNullOrEmpty()) return null
        // Any exception from parsing or signing is caught, so malformed JSON returns null just
        // like a failed check.
        try {
            val result: ServerResultParent<BaseSettingBean>? =
                Gson().fromJson(initialContent, BaseSettingTypeToken().type)
            // Commands without content, or addressed to another serial number, are dropped before
            // any signature is computed.
            if (result == null || result.con == null || deviceSn != result.con?.sn) {
                return null
            }
            // The expected signature comes from dt, mid, this device's serial and the
            // application's auth token; the command survives only if it equals the sign field.
            val sign = MqttSignedJsonBuilder.signString(
                result.con?.dt,
                result.con?.mid,
                deviceSn,
                BaseApplication.getInstance().authToken
            )
            return if (sign == result.con?.sign) result else null
        } catch (ex: Exception) {
            // Malformed payloads are ignored.
        }
        return null
    }
}
