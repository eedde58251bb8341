/*
 * Builds outgoing payloads. Each build function puts device fields in a "Con" object under a
 * top-level "Met" value, adds a fresh 10-digit Mid and a seconds timestamp, signs the fields with
 * SecureIdUtil.md5OfStrings, and returns the JSON as Base64 text. Any exception yields an empty
 * string. buildNtpMessage instead returns an MqttBean object without encoding it.
 */
package com.brirafen.dynetlib.mqtt.message

import android.content.Context
import app.net.util.SecureIdUtil
import com.example.diyi.util.Base64Util
import app.sysinfo.SystemInfo
import com.brirafen.dynetlib.bean.mqtt.DeviceStatusBean
import com.brirafen.dynetlib.bean.mqtt.MqttBean
import com.brirafen.dynetlib.bean.mqtt.NtpBean
import org.json.JSONObject

/**
 * 消息构建器
 * 专注于构建各种类型的MQTT消息
 */
object MessageBuilder {

    /**
     * 构建登录消息
     */
    fun buildLoginMessage(Met: String?, Sn: String, Pwd: String, ver: String?, MqVer: String?, Dt: String): String {
        return try {
            val json = JSONObject()
            json.put("Met", Met)
            
            val con = JSONObject()
            con.put("Dt", Dt)
            con.put("Sn", Sn)
            con.put("Pwd", Pwd)
            // The same Mid value goes into both the field and the signature. Generating it twice
            // would make Sign disagree with the Mid that is sent.
            val mid = SecureIdUtil.randomDigits(10)
            con.put("Mid", mid)
            con.put("Ver", ver)
            con.put("MqVer", MqVer)
            // Milliseconds divided by 1000 truncate to whole seconds, so 1234567 ms gives "1234",
            // which is sent as a string.
            con.put("Ts", (System.currentTimeMillis() / 1000).toString())
            // The argument order Dt, Mid, Sn, Pwd is part of the signature, and reordering it
            // changes the result.
            con.put("Sign", SecureIdUtil.md5OfStrings(Dt, mid, Sn, Pwd))
            
            json.put("Con", con)
            Base64Util.encodeBase64(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 构建在线状态消息
     */
    fun buildOnlineStatusMessage(Sn: String, version: String?, Dt: String): String {
        return try {
            val json = JSONObject()
            json.put("Met", "UpOnLineStatus")
            
            val con = JSONObject()
            con.put("Dt", Dt)
            con.put("Sn", Sn)
            val mid = SecureIdUtil.randomDigits(10)
            con.put("Mid", mid)
            con.put("Ts", (System.currentTimeMillis() / 1000).toString())
            con.put("Version", version)
            // Unlike the login message, this signature uses only Dt, Mid and Sn, with no password.
            con.put("Sign", SecureIdUtil.md5OfStrings(Dt, mid, Sn))
            
            json.put("Con", con)
            Base64Util.encodeBase64(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 构建实时状态消息
     */
    fun buildRealStatusMessage(context: Context?, Sn: String, version: String?, Dt: String, statusBean: DeviceStatusBean): String {
            return try {
            val json = JSONObject()
            json.put("Met", "UpRealStatus")
            
            val con = JSONObject()
            con.put("Dt", Dt)
            con.put("Sn", Sn)
            // The live readings come from SystemInfo at call time, while the literal fields are
            // sent as fixed strings.
            con.put("Cpu", SystemInfo.getCpuUsage().toString())
            con.put("Ram", SystemInfo.getAppMemoryUsage(context).toString())
            con.put("Rom", SystemInfo.getAvailableMemory(context).toString())
            con.put("Hdd", "0")
            con.put("P", "0")
            con.put("H", "0")
            con.put("Net", "5")
            con.put("Cam", statusBean.cameraSta)
            con.put("Scan", "0")
            con.put("SD", SystemInfo.getExternalStorageSize())
            val mid = SecureIdUtil.randomDigits(10)
            con.put("Mid", mid)
            con.put("L", statusBean.boardSta)
            con.put("V", statusBean.voltage)
            con.put("T", statusBean.temperature)
            con.put("Ts", (System.currentTimeMillis() / 1000).toString())
            con.put("Version", version)
            // This is signed over Dt, Mid and Sn only, so none of the status readings are covered
            // by Sign.
            con.put("Sign", SecureIdUtil.md5OfStrings(Dt, mid, Sn))
            
            json.put("Con", con)
            Base64Util.encodeBase64(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 构建NTP消息
     */
    fun buildNtpMessage(Mid: String, time: Long, Method: String, ProductKey: String, DeviceName: String, Version: String): MqttBean<NtpBean> {
        // The arguments are positional and must follow MqttBean's constructor order. NtpBean is
        // stamped with the current millisecond time, separately from the time argument.
        return MqttBean(
            Mid,
            time,
            Method,
            ProductKey,
            DeviceName,
            Version,
            NtpBean(System.currentTimeMillis())
        )
    }
}
