/*
 * Handles the "Login" MQTT command for scan-code login. Each request is parsed and its serial and
 * signature are verified, then its password is unpacked. It is checked against the device state,
 * the screen on top and any pending request. It then gets a 400 reply or is stored in
 * MqttQueueManager under "ScanLogin" while a MessageStatus 5000 event with the credentials goes
 * out on EventBus. notifyLoginResult later takes that stored entry back, removes it, and sends the
 * real result. All replies go through sendCommandResponse to the listener on topic cid +
 * "/SmartSweepCode".
 */
package com.example.diyi.service.mqtt.job

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.example.diyi.util.Base64Util
import app.serial.core.event.CellEvent
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.brirafen.dynetlib.mqtt.listener.StatusListener
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import com.example.diyi.BaseApplication
import com.example.diyi.service.mqtt.bean.SmartSweepCodeBean
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.message.MessageStatus
import com.example.diyi.service.mqtt.protocol.MqttJsonBuilder
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder
import com.example.diyi.util.manager.AppManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus

/**
 * 扫码登录命令job
 */
class ScanLoginCmdJob(
    private val deviceSn: String,
    private val cmdResponseListener: StatusListener
) : MqttCommandCallback {

    /**
     * Cell events are not used by this job, so the callback is empty.
     */
    override fun onEvent(portCode: Int, event: CellEvent, vararg list: String) {
    }

    override fun onResult(baseData: ServerResultParent<MQTTBaseBean>, jsonStr: String?) {
        // Only "Login" is acted on; any other method name is just logged with its raw JSON.
        when (baseData.met) {
            "Login" -> handleLoginRequest(jsonStr, baseData.createTime)
            else -> Log.d("ScanLoginCmdJob", jsonStr.toString())
        }
    }

    private fun handleLoginRequest(jsonStr: String?, createTime: Long) {
        // A null result covers empty or unparsable JSON, a serial other than this device's, or a
        // bad signature; such commands are dropped without any reply.
        val openDoorCmdDataPar = parseVerifiedParent(jsonStr)
        if (openDoorCmdDataPar == null || openDoorCmdDataPar.con == null) {
            return
        }
        val userPhone = openDoorCmdDataPar.con?.userPhone
        val password = openDoorCmdDataPar.con?.userPassword
        // An empty string comes back when the packed prefix does not match, which the next check
        // turns into a 400 "wrong account or password" reply.
        val realPassword = extractPassword(
            password,
            phone = userPhone,
            sn = openDoorCmdDataPar.con?.sn
        )
        if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(realPassword)) {
            sendCommandResponse(
                openDoorCmdDataPar.met,
                openDoorCmdDataPar.con?.cid,
                openDoorCmdDataPar.con?.mid,
                openDoorCmdDataPar.con?.dt,
                createTime,
                400,
                "账号或者密码错误,data=$jsonStr",
                openDoorCmdDataPar.con?.accountId
            )
            return
        }
        // A device that is timing out, in admin mode or already logged in refuses the request
        // before the screen is even checked.
        if (BaseApplication.getInstance().isTimeoutActive ||
            BaseApplication.getInstance().isAdminMode ||
            BaseApplication.getInstance().isLoggedIn
        ) {
            sendCommandResponse(
                openDoorCmdDataPar.met,
                openDoorCmdDataPar.con?.cid,
                openDoorCmdDataPar.con?.mid,
                openDoorCmdDataPar.con?.dt,
                createTime,
                400,
                "设备使用中，暂不可登录",
                openDoorCmdDataPar.con?.accountId
            )
        } else {
            val topActivity = AppManager.getInstance().topActivity
            // The match is a substring test on localClassName, so any activity whose name contains
            // "LoginActivity" is accepted.
            if (topActivity == null || !topActivity.localClassName.contains("LoginActivity")) {
                sendCommandResponse(
                    openDoorCmdDataPar.met,
                    openDoorCmdDataPar.con?.cid,
                    openDoorCmdDataPar.con?.mid,
                    openDoorCmdDataPar.con?.dt,
                    createTime,
                    400,
                    "登录失败，请切换到登录界面操作",
                    openDoorCmdDataPar.con?.accountId
                )
            } else {
                val loginMsg = MqttQueueManager.getInstance().getMessage("ScanLogin")
                // A stored request stays blocking for 60000 ms: one stored 30 s ago rejects this
                // request, while one stored 61 s ago is overwritten below.
                if (loginMsg != null && (System.currentTimeMillis() - loginMsg.createTime) < 60000) {
                    sendCommandResponse(
                        openDoorCmdDataPar.met,
                        openDoorCmdDataPar.con?.cid,
                        openDoorCmdDataPar.con?.mid,
                        openDoorCmdDataPar.con?.dt,
                        createTime,
                        400,
                        "正在请求登录,请稍后",
                        openDoorCmdDataPar.con?.accountId
                    )
                } else {
                    // The raw JSON must be stored before the event is posted, because
                    // notifyLoginResult reads this entry to address its reply.
                    MqttQueueManager.getInstance().putMessage("ScanLogin", jsonStr)
                    EventBus.getDefault().post(
                        MessageStatus(5000, userPhone, realPassword)
                    )
                }
            }
        }
    }

    /**
     * The stored entry is removed as soon as it is read. It is therefore consumed even when it is
     * too old or the account differs, and in those cases no reply is sent.
     */
    fun notifyLoginResult(loginAccount: String, stat: Int, msg: String?) {
        val loginCmd = MqttQueueManager.getInstance().getMessage("ScanLogin")
        val str = loginCmd?.msg
        if (TextUtils.isEmpty(str)) {
            return
        }
        MqttQueueManager.getInstance().removeMessage("ScanLogin")
        val loginDataParent = Gson().fromJson<ServerResultParent<SmartSweepCodeBean>>(
            str,
            LoginResultTypeToken().type
        )
        // Age is measured from the queue entry's createTime, not from the command's own
        // createTime, with the same 60000 ms limit as the busy check.
        if (System.currentTimeMillis() - loginCmd!!.createTime > 60000) {
            return
        }
        // A reply goes out only when the account that logged in is the phone from the stored
        // command, and it echoes that command's createTime.
        if (loginAccount == loginDataParent.con?.userPhone) {
            sendCommandResponse(
                loginDataParent.met,
                loginDataParent.con?.cid,
                loginDataParent.con?.mid,
                loginDataParent.con?.dt,
                loginDataParent.createTime,
                stat,
                msg,
                loginDataParent.con?.accountId
            )
        }
    }

    /**
     * Checks run in order: content present, then serial equals deviceSn, then signature; any
     * exception from Gson or signing also yields null.
     */
    private fun parseVerifiedParent(jsonStr: String?): ServerResultParent<SmartSweepCodeBean>? {
        if (jsonStr.isNullOrEmpty()) {
            return null
        }
        return try {
            val openDoorCmdDataPar =
                Gson().fromJson<ServerResultParent<SmartSweepCodeBean>?>(jsonStr, ServerResultTypeToken().type)
            if (openDoorCmdDataPar?.con == null) {
                null
            } else if (deviceSn != openDoorCmdDataPar.con?.sn) {
                null
            } else {
                // The expected signature comes from the command's dt and mid plus the local serial
                // and auth token, and must equal con.sign exactly.
                val signPlain = MqttSignedJsonBuilder.signString(
                    openDoorCmdDataPar.con?.dt,
                    openDoorCmdDataPar.con?.mid,
                    deviceSn,
                    BaseApplication.getInstance().authToken
                )
                if (signPlain != openDoorCmdDataPar.con?.sign) {
                    null
                } else {
                    openDoorCmdDataPar
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun sendCommandResponse(
        requestMet: String?,
        cid: String?,
        mid: String?,
        dt: String?,
        createTime: Long,
        stat: Int,
        msg: String?,
        accountId: String?
    ) {
        // Without cid there is no topic, and without mid the packet cannot be built, so the reply
        // is skipped.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(mid)) {
            return
        }

        val conJson = MqttJsonBuilder.buildSignedPacket(
            stat,
            msg,
            dt,
            mid,
            createTime,
            null
        )
        // AccountId is added to the con object after the signed packet is built and before it is
        // wrapped in the envelope.
        conJson.put("AccountId", accountId)
        val finalJson = MqttJsonBuilder.buildEnvelope(requestMet, conJson)
        // The whole envelope is Base64-encoded before it is handed to the listener.
        val payload = Base64Util.encodeBase64(finalJson)
        cmdResponseListener.onStatusChanged(payload, cid + "/SmartSweepCode", false)
    }

    /**
     * The decoded text must begin with a 9-character prefix: the first 3 characters of sn followed
     * by the last 6 of phone. For example, sn "ABC123" and phone "13800001234" give "ABC001234",
     * so "ABC001234secret" yields "secret".
     */
    private fun extractPassword(passwordBase64: String?, phone: String?, sn: String?): String {
        if (passwordBase64 == null || phone == null) {
            return ""
        }
        val decodedBytes = Base64.decode(passwordBase64, Base64.DEFAULT)
        val decodedPassword = String(decodedBytes)
        // Decoded text must be longer than 9 characters, so a returned password is never empty; sn
        // has already been matched to deviceSn during verification.
        if (sn!!.length < 3 || phone.length < 6 || decodedPassword.length <= 9) {
            return ""
        }
        val ch = sn.substring(0, 3) + phone.substring(phone.length - 6, phone.length)
        val res = decodedPassword.substring(0, 9)
        return if (ch == res) {
            decodedPassword.substring(9, decodedPassword.length)
        } else {
            ""
        }
    }

    /**
     * Gson needs these subclasses to keep the generic ServerResultParent type at runtime.
     */
    private class LoginResultTypeToken : TypeToken<ServerResultParent<SmartSweepCodeBean>>()

    private class ServerResultTypeToken : TypeToken<ServerResultParent<SmartSweepCodeBean>>()
}
