/*
 * Receives control commands delivered over MQTT and checks that each one names this device and
 * carries a valid signature. It then acts on the locker: opening cells, queuing remote pickups and
 * deposits, downloading and installing app packages, rebooting, and setting the volume and
 * lighting schedules. onResult picks a handler by the method name in the message. Replies go out
 * through sendResponse or a handler's own builder; each Base64-encodes the packet and hands it to
 * the StatusListener with a topic. Commands that need a cell opened are cached in MqttQueueManager
 * under a key and announced on EventBus; when the hardware result arrives through onEvent, the
 * matching handler takes the cached message, removes it and replies with the outcome. The
 * downloading flag is shared by downloadApp, updateDevice and the download callbacks.
 */
package com.example.diyi.service.mqtt.job

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.example.diyi.util.Base64Util
import app.serial.core.event.BoxEvent
import app.serial.core.event.BoxInfo
import app.serial.core.event.CellEvent
import com.brirafen.dynetlib.bean.mqtt.MQTTBaseBean
import com.brirafen.dynetlib.bean.mqtt.ServerResultParent
import com.brirafen.dynetlib.http.DyRequestApi
import com.brirafen.dynetlib.http.callback.FileCallback
import com.brirafen.dynetlib.mqtt.listener.StatusListener
import com.brirafen.dynetlib.mqtt.queue.MqttQueueManager
import com.example.diyi.BaseApplication
import com.example.diyi.R
import com.example.diyi.api.HttpApiHelper
import com.example.diyi.domain.Box
import com.example.diyi.domain.LightAlarmVO
import com.example.diyi.event.ResultPair
import com.example.diyi.facade.BoxFacade
import com.example.diyi.facade.LightAlarmFacade
import com.example.diyi.facade.LogFacade
import com.example.diyi.facade.SystemSettingFacade
import com.example.diyi.service.data.sync.SyncResult
import com.example.diyi.service.mqtt.bean.CommonControlBean
import com.example.diyi.service.mqtt.bean.OperLightingBean
import com.example.diyi.service.mqtt.bean.OperVoiceContent
import com.example.diyi.service.mqtt.bean.StoDownPhoneBean
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.message.MessageStatus
import com.example.diyi.service.mqtt.message.MqttMessageEvent
import com.example.diyi.service.mqtt.protocol.MqttJsonBuilder
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder
import com.example.diyi.util.AppPaths
import com.example.diyi.util.DateUtil
import com.example.diyi.util.apk.ApkInstaller
import com.example.diyi.util.manager.AppManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.util.Locale
import kotlin.concurrent.thread

// 命令处理分发中心
class CommonControlCmdJob(mContext: Context, deviceSn: String, cmdResponseListener: StatusListener) : MqttCommandCallback {

    companion object {
        private const val TAG = "CommonControlCmdJob"
    }

    /**
     * Used for settings, operate logs, resource strings, the audio service and installs; internal,
     * so other classes in the module can read it.
     */
    internal val mContext: Context = mContext
    /**
     * Serial number that every incoming command must carry in con.sn; it is also an input to the
     * signature check.
     */
    private val targetDevice: String = deviceSn
    /**
     * Receives every outgoing reply as Base64 text together with the topic it should go to.
     */
    private val onStatusListener: StatusListener = cmdResponseListener

    /**
     * Routes on baseData.met with exact, case-sensitive string matches. A null or unknown method
     * is only logged with the raw payload, so the sender gets no reply. Each handler re-parses the
     * raw JSON in data with its own bean type.
     */
    override fun onResult(baseData: ServerResultParent<MQTTBaseBean>, data: String?) {
        if (baseData.met == null) {
            Log.d(TAG, data.toString())
            return
        }
        if ("Update" == baseData.met) {
            update(data)
        } else if ("Open" == baseData.met) { // 微信扫码远程取
            open(data)
        } else if ("Post" == baseData.met) { // 账号远程投
            post(data)
        } else if ("PayComplete" == baseData.met) { //支付完成
            payComplete(data)
        } else if ("Prohibit" == baseData.met) {
            prohibit(data)
        } else if ("RemoteWare" == baseData.met) { // 一体机用户远程取件
            remoteWare(data)
        } else if ("OpenCell" == baseData.met) {
            openCell(data)
        } else if ("PostRemoteWare" == baseData.met) {
            postRemoteWare(data)
        } else if ("UpdateDevice" == baseData.met) {
            updateDevice(data)
        } else if ("RebootDevice" == baseData.met) {
            rebootDevice(data)
        } else if ("GetDeviceAppInfo" == baseData.met) {
            // Only these three handlers receive the envelope's createTime and forward it into
            // their replies; the other command handlers that call sendResponse pass 0.
            getDeviceAppInfo(data,  baseData.createTime)
        } else if ("DownloadApp" == baseData.met) {
            downloadApp(data)
        } else if ("DeviceState" == baseData.met) {
            deviceState(data)
        } else if ("OperVoice" == baseData.met) {
            operVoice(data)
        } else if ("OperLighting" == baseData.met) {
            operLighting(data)
        } else if ("OpenCellByCellClean" == baseData.met) {
            openCellByCellClean(data)
        } else if ("StoOpen" == baseData.met) {
            stoOpen(data,  baseData.createTime)
        } else if ("StoDownPhone" == baseData.met) {
            stoDownPhone(data)
        } else if ("DownNoSend" == baseData.met) {
            downNoSend(data)
        } else if ("DepositRemoteWare" == baseData.met) {
            depositRemoteWare(data,  baseData.createTime)
        } else {
            Log.d(TAG, data.toString())
        }
    }

    /**
     * 1001.二开出柜
     * 1002.一体机-用户取件出柜
     * 1000.微信扫码取件出柜
     */
    override fun onEvent(code: Int, event: CellEvent, vararg list: String) {
        // Each code is answered from one cache key: 1000 from open, 1001 from openCell (keyed by
        // message id), 1002 from remoteWare or depositRemoteWare, 1003 from postRemoteWare and
        // 1004 from stoOpen. Which code a CellEvent carries is decided by its sender.
        if (code == 1001) {
            handlePickupCell(event)
        } else if (code == 1002) {
            handleErpPickup(event)
        } else if (code == 1000) {
            handleWechatScanPickup(event)
        } else if (code == 1003) {
            handleErpPickupPost(event)
        } else if (code == 1004) {
            handleWechatDepositPickup(event)
        } else {
            Log.d(TAG, "unkown")
        }
    }

    // 二开出柜
    private fun handlePickupCell(cellEvent: CellEvent) {
        val cardNo: String
        // The text after the tag's last underscore is the cache key. openCell caches under mid and
        // tags its BoxEvent MQTTOpenCell_101_<mid>, so a tag ending in _abc looks up the message
        // stored for mid abc. A tag with no underscore, or with one only at index 0, is ignored.
        val sCardNoIndex = cellEvent.tag.lastIndexOf("_")
        if (sCardNoIndex <= 0) {
            return
        }
        // 获取卡号
        cardNo = cellEvent.tag.substring(sCardNoIndex + 1)
        // 判断该卡号，是否在本地存在
        val receiveMsgBean = MqttQueueManager.getInstance().getMessage(cardNo) ?: return
        // 超过60s视为超时,无效
        if (System.currentTimeMillis() - receiveMsgBean.createTime > 60000) {
            // A cached entry older than 60,000 ms is left in the queue and ignored, so a late
            // hardware result produces no reply.
            return
        }
        // 处理逻辑
        if (TextUtils.isEmpty(receiveMsgBean.msg)) {
            return
        }
        // 从本地删除
        MqttQueueManager.getInstance().removeMessage(cardNo)
        // 解析
        val serverResultParent = parseServerResult(receiveMsgBean.msg) ?: return
        // parseServerResult checks the serial and signature again on the cached text. The entry is
        // already removed at this point, so a message that fails here cannot be answered later.
        if (serverResultParent.con == null) {
            return
        }
        // 提取仓门
        val remoteCell = serverResultParent.con?.cellSN
        val box = BoxFacade.getBoxByDeskBoxNo(cellEvent.deskNo, cellEvent.boxNo)
        // A reply is sent only if the reported desk and box map to a local box whose boxNo equals
        // the cellSN the server asked for.
        if (box == null || remoteCell == null || box.boxNo != remoteCell) {
            return
        }
        // Hardware results 1, -2 and -3 map to 400. Every other value, including -1, maps to 200,
        // whereas the other pickup handlers give -1 its own code 201.
        var resultCode = 200
        if ("1" == cellEvent.result || "-2" == cellEvent.result || "-3" == cellEvent.result) {
            resultCode = 400
        }
        // The reply echoes the cell number, desk number and desk box number with the command type
        // (0 if absent). The operate log below is written whether resultCode is 200 or 400.
        sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, receiveMsgBean.createTime, MqttJsonBuilder.buildCellCommand(remoteCell, box.deskNo.toString() + "", box.deskBoxNum.toString() + "", serverResultParent.con?.commandType ?: 0))
        // 成功日志记录
        LogFacade.insertOperateLog(mContext, "", "", (remoteCell).toString() + serverResultParent.con?.cid)
    }

    // 一体机-用户投递
    private fun handleErpPickupPost(cellEvent: CellEvent) {
        // Fixed key under which postRemoteWare caches its command, so only one such command can be
        // pending at a time.
        val cardNo = "erpRemotePickupPostPackage"
        val receiveMsgBean = MqttQueueManager.getInstance().getMessage(cardNo) ?: return
        // 超过60s视为超时,无效
        if (System.currentTimeMillis() - receiveMsgBean.createTime > 60000) {
            return
        }
        // 处理逻辑
        if (TextUtils.isEmpty(receiveMsgBean.msg)) {
            return
        }
        // 从本地删除
        MqttQueueManager.getInstance().removeMessage(cardNo)
        // 解析
        val serverResultParent = parseServerResult(receiveMsgBean.msg) ?: return
        if (serverResultParent.con == null) {
            return
        }
        // box is null when the desk/box pair is unknown; the reply then carries the text null for
        // the desk and desk box numbers.
        val box: Box? = BoxFacade.getBoxByDeskBoxNo(cellEvent.deskNo, cellEvent.boxNo)
        // Result mapping: 0 gives 200, -1 gives 201, and anything else, including 1, -2 and -3,
        // gives 400.
        var resultCode = 400
        if ("0" == cellEvent.result) {
            resultCode = 200
        } else if ("-1" == cellEvent.result) {
            resultCode = 201
        } else if ("1" == cellEvent.result || "-2" == cellEvent.result || "-3" == cellEvent.result) {
            resultCode = 400
        }
        sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, receiveMsgBean.createTime, MqttJsonBuilder.buildExpressCommand(serverResultParent.con?.expressNo, box?.deskNo.toString() + "", box?.deskBoxNum.toString() + ""))
    }

    // 微信投递
    private fun handleWechatDepositPickup(cellEvent: CellEvent) {
        // Key written by stoOpen, which also applies its 30-second throttle to this key.
        val cardNo = "wechatScanDepositPickupPackage"
        val receiveMsgBean = MqttQueueManager.getInstance().getMessage(cardNo) ?: return
        // 超过60s视为超时,无效
        if (System.currentTimeMillis() - receiveMsgBean.createTime > 60000) {
            return
        }
        // 处理逻辑
        if (TextUtils.isEmpty(receiveMsgBean.msg)) {
            return
        }
        // 从本地删除
        MqttQueueManager.getInstance().removeMessage(cardNo)
        // 解析
        val serverResultParent = parseServerResult(receiveMsgBean.msg) ?: return
        if (serverResultParent.con == null) {
            return
        }
        // 提取仓门
        val box: Box = BoxFacade.getBoxByDeskBoxNo(cellEvent.deskNo, cellEvent.boxNo)
        var resultCode = 400
        if ("0" == cellEvent.result) {
            resultCode = 200
        } else if ("-1" == cellEvent.result) {
            resultCode = 201
        } else if ("1" == cellEvent.result || "-2" == cellEvent.result || "-3" == cellEvent.result) {
            resultCode = 400
        }
        // This reply carries only the box number of the opened cell, not an express number.
        sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, receiveMsgBean.createTime, MqttJsonBuilder.buildStatusReport("", box.boxNo.toString() + "", ""))

    }

    // 一体机-用户取件
    private fun handleErpPickup(cellEvent: CellEvent) {
        // Key shared by remoteWare and depositRemoteWare, so whichever of them cached last is
        // answered here, with its own met in the reply.
        val cardNo = "erpRemotePickupPackage"
        val receiveMsgBean = MqttQueueManager.getInstance().getMessage(cardNo) ?: return
        // 超过60s视为超时,无效
        if (System.currentTimeMillis() - receiveMsgBean.createTime > 60000) {
            return
        }
        // 处理逻辑
        if (TextUtils.isEmpty(receiveMsgBean.msg)) {
            return
        }
        // 从本地删除
        MqttQueueManager.getInstance().removeMessage(cardNo)
        // 解析
        val serverResultParent = parseServerResult(receiveMsgBean.msg) ?: return
        if (serverResultParent.con == null) {
            return
        }
        val box: Box? = BoxFacade.getBoxByDeskBoxNo(cellEvent.deskNo, cellEvent.boxNo)
        var resultCode = 400
        if ("0" == cellEvent.result) {
            resultCode = 200
        } else if ("-1" == cellEvent.result) {
            resultCode = 201
        } else if ("1" == cellEvent.result || "-2" == cellEvent.result || "-3" == cellEvent.result) {
            resultCode = 400
        }
        // Same reply shape as the post handler: the express number from the cached command plus
        // the desk and desk box numbers of the opened cell.
        sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, receiveMsgBean.createTime, MqttJsonBuilder.buildExpressCommand(serverResultParent.con?.expressNo, box?.deskNo.toString() + "", box?.deskBoxNum.toString() + ""))

    }

    // 微信扫码取件
    private fun handleWechatScanPickup(cellEvent: CellEvent) {
        // Key written by open, which throttles repeated scans on it.
        val cardNo = "wechatScanPickupPackage"
        val receiveMsgBean = MqttQueueManager.getInstance().getMessage(cardNo) ?: return
        // 超过60s视为超时,无效
        if (System.currentTimeMillis() - receiveMsgBean.createTime > 60000) {
            return
        }
        // 处理逻辑
        if (TextUtils.isEmpty(receiveMsgBean.msg)) {
            return
        }
        // 从本地删除
        MqttQueueManager.getInstance().removeMessage(cardNo)
        // 解析
        val serverResultParent = parseServerResult(receiveMsgBean.msg) ?: return
        if (serverResultParent.con == null) {
            return
        }
        // size counts the pick codes in the cached command and the reply sends size-1: three codes
        // give "2", and no codes give an empty string.
        val size = if (serverResultParent.con?.pickCodes != null) serverResultParent.con?.pickCodes!!.size else 0
        val box: Box? = BoxFacade.getBoxByDeskBoxNo(cellEvent.deskNo, cellEvent.boxNo)
        // Unlike the other pickup handlers, this one does not read cellEvent.result. It answers on
        // the <cid>/WeChat topic with the signed data message instead of using sendResponse.
        var data = MqttSignedJsonBuilder.buildDataMessage(serverResultParent.met, serverResultParent.con?.sn,
            BaseApplication.getInstance().authToken, "", "", serverResultParent.con?.mid,
            serverResultParent.createTime, "", "${box?.boxNo}", "",
            if (size > 0) "${(size - 1)}" else "")
        onStatusListener.onStatusChanged(Base64Util.encodeBase64(data), "${serverResultParent.con?.cid}/WeChat", false)
    }

    /**
     * Returns the command only if the JSON parses, con is present, con.sn equals this device's
     * serial, and con.sign equals the signature recomputed from dt, mid, the device serial and the
     * current auth token. Every failure, including a Gson exception, yields null, and callers then
     * drop the command without replying.
     */
    private fun parseServerResult(data: String?): ServerResultParent<CommonControlBean>? {
        if (TextUtils.isEmpty(data)) {
            return null
        }
        try {
            // The TypeToken keeps the generic CommonControlBean type, so Gson fills con with that
            // bean rather than a generic map.
            val type = object : TypeToken<ServerResultParent<CommonControlBean>>() {}.type
            val serverResultParent = Gson().fromJson<ServerResultParent<CommonControlBean>?>(data, type)
            if (serverResultParent == null || serverResultParent.con == null) {
                return null
            }
            if (targetDevice != serverResultParent.con?.sn) {
                return null
            }
            var verifyStr = MqttSignedJsonBuilder.signString(serverResultParent.con?.dt, serverResultParent.con?.mid, targetDevice,
                BaseApplication.getInstance().authToken
            )
            if (verifyStr != serverResultParent.con?.sign) {
                return null
            }
            return serverResultParent
        } catch (e: Exception) {
        }
        return null
    }

    // 立即更新
    private fun update(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // The 200 acknowledgement is sent before the install steps run, so it goes out regardless
        // of how they end.
        var data = MqttSignedJsonBuilder.buildAckMessage(
            serverResultParent.met, serverResultParent.con?.mid, targetDevice,
            BaseApplication.getInstance().authToken, "200"
        )
        onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "${serverResultParent.con?.cid}", false)
        // Runs the shell install steps on the calling thread, whereas the APK installs elsewhere
        // in this class run on a new thread.
        installPresetApps()
    }

    // 一体机-入仓命令（手机号投递）
    private fun stoDownPhone(data: String?) {
        // Parses with StoDownPhoneBean, so it repeats the serial and signature checks of
        // parseServerResult inline instead of calling it.
        val serverResultParent: ServerResultParent<StoDownPhoneBean>? = Gson().fromJson(data, object : TypeToken<ServerResultParent<StoDownPhoneBean>>() {}.type)
        if (serverResultParent == null || serverResultParent.con == null) {
            return
        }
        if (targetDevice != serverResultParent.con?.sn) {
            return
        }
        if (MqttSignedJsonBuilder.signString(serverResultParent.con?.dt, serverResultParent.con?.mid, targetDevice, BaseApplication.getInstance().authToken) != serverResultParent.con?.sign) {
            return
        }
        val phone = serverResultParent.con?.phone
        // A non-empty phone is posted as event 1012 and acknowledged with 200; an empty or null
        // phone gets code 40 with an error text and no event.
        if (!TextUtils.isEmpty(phone)) {
            EventBus.getDefault().post(MqttMessageEvent(1012, phone))
            sendStoDownPhoneResult(serverResultParent, 200, "")
        } else {
            sendStoDownPhoneResult(serverResultParent, 40, "手机号不能为空")
        }
    }

    // 二开-读取无投递
    private fun downNoSend(data: String?) {
    }

    // 一体机-入仓
    private fun stoOpen(data: String?, createTime: Long) {
        val serverResultParent: ServerResultParent<StoDownPhoneBean>? = Gson().fromJson(data, object : TypeToken<ServerResultParent<StoDownPhoneBean>>() {}.type)
        if (serverResultParent == null || serverResultParent.con == null) {
            return
        }
        if (targetDevice != serverResultParent.con?.sn) {
            return
        }
        if (MqttSignedJsonBuilder.signString(serverResultParent.con?.dt, serverResultParent.con?.mid, targetDevice, BaseApplication.getInstance().authToken) != serverResultParent.con?.sign) {
            return
        }
        // In this bean pickCodes is a single string, not a list as in CommonControlBean.
        val pickCode: String = serverResultParent.con.pickCodes
        if (pickCode.isNotEmpty()) {
            // While a session is valid the request is refused with 40 through sendResponse, before
            // the throttle is checked.
            if (BaseApplication.getInstance().isSessionValid) {
                val resultCode = 40
                sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, createTime, null)
                return
            }
            val queueMsg = MqttQueueManager.getInstance().getMessage("wechatScanDepositPickupPackage")
            // 限制微信开柜 每30S内，只接受一次扫码命令
            if (queueMsg != null && (System.currentTimeMillis() - queueMsg.createTime) < 30000) {
                sendStoDownPhoneResult(serverResultParent, 40, "")
                return
            }
            // 放入缓存信息
            MqttQueueManager.getInstance().putMessage("wechatScanDepositPickupPackage", data)
            // Event 1011 carries the pick code; handleWechatDepositPickup later answers this
            // command from the cache.
            EventBus.getDefault().post(MqttMessageEvent(1011, pickCode))
        } else {
            sendStoDownPhoneResult(serverResultParent, 40, "没有待取包裹")
        }
    }

    // 设备安装状态
    private fun deviceState(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // The install status is stored as text; a null status is saved as the string null.
        SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.device_install_status), serverResultParent.con?.deviceInstallStatus.toString() + "", "")
        sendResponse(200, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0, null)
    }

    // 获取设备APP信息
    private fun getDeviceAppInfo(data: String?, createTime: Long) {
        val serverResultParent = parseServerResult(data) ?: return
        // Replies 200 with the upgrade info built from the context and echoes the envelope's
        // createTime.
        sendResponse(200, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, createTime, MqttJsonBuilder.buildUpgradeInfo(mContext))
    }

    // 下载APP
    private fun downloadApp(data: String?) {
        val serverResultParent: ServerResultParent<CommonControlBean>? = parseServerResult(data)
        if (serverResultParent == null || serverResultParent.con == null) {
            return
        }

        // Refuses with 400 while the timeout, admin-mode or logged-in flag is set, then if a
        // screen other than FrontEnd_MainActivity is on top, then while a user session is valid.
        // Each refusal carries its own message.
        if (BaseApplication.getInstance().isTimeoutActive || BaseApplication.getInstance().isAdminMode || BaseApplication.getInstance().isLoggedIn) {
            val resultCode = 400
            sendResponse(resultCode, "快递员投递中,暂不可升级", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }
        val currentActivity: Activity? = AppManager.getInstance().getTopActivity()
        if (currentActivity != null && !currentActivity.localClassName.contains("FrontEnd_MainActivity")) {
            val resultCode = 400
            sendResponse(resultCode, "设备占用中,暂不可升级", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        if (BaseApplication.getInstance().isSessionValid) {
            val resultCode = 400
            sendResponse(resultCode, "用户取件中,暂不可升级", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        var downloadUrl = if (serverResultParent.con?.updateUrl != null) {
            serverResultParent.con?.updateUrl!!
        } else ""
        val updateType = if (serverResultParent.con?.updateType != null) {
            serverResultParent.con?.updateType!!
        } else 0
        if (downloadUrl.isEmpty() || !downloadUrl.lowercase(Locale.ROOT).contains("http")) {
            val resultCode = 400
            sendResponse(resultCode, downloadUrl, serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }
        // A download that is already running is not restarted, and the sender still gets 200.
        if (downloading) {
            val resultCode = 200
            sendResponse(resultCode, "正在下载，请稍后", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }
        // Set before starting, so a repeat command arriving during the download is caught above;
        // the callbacks in startDownloadApp clear it.
        downloading = true
        // updateType 0, or a missing value, passes false to startDownloadApp; any other value
        // passes true.
        if (updateType == 0) {
            LogFacade.insertOperateLog(mContext, "", "", "")
            startDownloadApp(downloadUrl, false)
        } else {
            LogFacade.insertOperateLog(mContext, "", "", "")
            startDownloadApp(downloadUrl, true)
        }
        val resultCode = 200
        sendResponse(resultCode, "接收成功,正在下载", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
    }

    // 升级APP
    private fun updateDevice(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // Installing is refused while a download is running, but the reply is still 200 with a
        // wait message.
        if (downloading) {
            sendResponse(200, "正在下载,请稍后", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
        } else {
            // Posts event 1006, then installs the already downloaded package on a new thread, so
            // the 200 reply does not wait for the install.
            EventBus.getDefault().post(ResultPair(1006, ""))
            thread {
                ApkInstaller.installDownloadedUpdate(mContext)
            }
            sendResponse(200, "接收成功,执行安装", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
        }
    }

    // 重启设备
    private fun rebootDevice(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // The same three gates as downloadApp, in the same order. Event 1007 is posted and 200
        // sent only when all of them pass.
        if (BaseApplication.getInstance().isTimeoutActive || BaseApplication.getInstance().isAdminMode || BaseApplication.getInstance().isLoggedIn) {
            val resultCode = 400
            sendResponse(resultCode, "快递员投递中,暂不重启", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }
        val currentActivity: Activity? = AppManager.getInstance().getTopActivity()
        if (currentActivity != null && !currentActivity.localClassName.contains("FrontEnd_MainActivity")) {
            val resultCode = 400
            sendResponse(resultCode, "设备占用中,暂不重启", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        if (BaseApplication.getInstance().isSessionValid) {
            val resultCode = 400
            sendResponse(resultCode, "用户取件中,暂不重启", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        EventBus.getDefault().post(ResultPair(1007, ""))
        val resultCode = 200
        sendResponse(resultCode, "接收成功,正在重启", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
    }

    // 远程投递
    private fun postRemoteWare(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // A missing password becomes empty, and anything shorter than six characters, such as
        // 12345, is rejected with 500.
        val pickCode = if (serverResultParent.con?.password != null) serverResultParent.con?.password!! else ""
        if (pickCode.isEmpty() || pickCode.length < 6) {
            sendResponse(500, "取件码不合法", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        // An active session blocks the command with 500 before the throttle check.
        if (BaseApplication.getInstance().isSessionValid) {
            val resultCode = 500
            sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        // A 30,000 ms throttle on this handler's own key. A refused duplicate is answered on the
        // WeChat topic rather than on /Base.
        val queueMsg = MqttQueueManager.getInstance().getMessage("erpRemotePickupPostPackage")
        if (queueMsg != null && (System.currentTimeMillis() - queueMsg.createTime) < 30000) {
            sendWechatResult(serverResultParent, "500", "")
            return
        }
        MqttQueueManager.getInstance().putMessage("erpRemotePickupPostPackage", data)
        // Event 1014 carries the password, account mobile, payment flag and account id joined by
        // commas; a null field appears as the text null.
        EventBus.getDefault().post(MqttMessageEvent(1014, "${serverResultParent.con?.password},${serverResultParent.con?.accountMobile},${serverResultParent.con?.isPayment},${serverResultParent.con?.accountID}"))
    }

    // 远程寄存
    private fun depositRemoteWare(data: String?, createTime: Long) {
        val serverResultParent = parseServerResult(data) ?: return
        val pickCode = if (serverResultParent.con?.password != null) serverResultParent.con?.password!! else ""
        if (pickCode.isEmpty() || pickCode.length < 6) {
            sendResponse(500, "取件码不合法", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, createTime)
            return
        }


        if (BaseApplication.getInstance().isSessionValid) {
            val resultCode = 500
            sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, createTime)
            return
        }

        // Uses the same key as remoteWare, so a pending pickup also blocks a deposit and the other
        // way round; both are answered in handleErpPickup.
        val queueMsg = MqttQueueManager.getInstance().getMessage("erpRemotePickupPackage")
        if (queueMsg != null && (System.currentTimeMillis() - queueMsg.createTime) < 30000) {
            sendWechatResult(serverResultParent, "500", "")
            return
        }
        MqttQueueManager.getInstance().putMessage("erpRemotePickupPackage", data)
        // Differs from remoteWare only in event code 1013 and in forwarding createTime to its
        // error replies.
        EventBus.getDefault().post(MqttMessageEvent(1013, "${serverResultParent.con?.password},${serverResultParent.con?.accountMobile},${serverResultParent.con?.isPayment},${serverResultParent.con?.accountID}"))
    }

    // 一体机-用户取件
    private fun remoteWare(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        val pickCode = if (serverResultParent.con?.password != null) serverResultParent.con?.password!! else ""
        if (pickCode.isEmpty() || pickCode.length < 6) {
            sendResponse(500, "取件码不合法", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        if (BaseApplication.getInstance().isSessionValid) {
            val resultCode = 500
            sendResponse(resultCode, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
            return
        }

        val queueMsg = MqttQueueManager.getInstance().getMessage("erpRemotePickupPackage")
        if (queueMsg != null && (System.currentTimeMillis() - queueMsg.createTime) < 30000) {
            sendWechatResult(serverResultParent, "500", "")
            return
        }
        MqttQueueManager.getInstance().putMessage("erpRemotePickupPackage", data)
        // Event 1008 carries the same comma-joined payload as the other remote handlers.
        EventBus.getDefault().post(MqttMessageEvent(1008, "${serverResultParent.con?.password},${serverResultParent.con?.accountMobile},${serverResultParent.con?.isPayment},${serverResultParent.con?.accountID}"))
    }

    // 单开出柜(特殊柜子)
    private fun openCell(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // A missing cellSN becomes 0. Zero or negative values are refused with 400, and the cell
        // command echoes the requested number with empty desk fields.
        val cellSN = if (serverResultParent.con?.cellSN != null) serverResultParent.con?.cellSN!! else 0
        if (cellSN <= 0) {
            val resultCode = 400
            sendResponse(resultCode, "未查询到本地格口",
                serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met,
                serverResultParent.con?.cid, 0, MqttJsonBuilder.buildCellCommand(
                    cellSN,
                    "",
                    "",
                    serverResultParent.con?.commandType ?: 0
                )
            )
            return
        }
        // A cell number with no local box gets the same 400 reply as an invalid number.
        val box = BoxFacade.getBoxByNo(cellSN)
        if (box == null) {
            val resultCode = 400
            sendResponse(resultCode, "未查询到本地格口",
                serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met,
                serverResultParent.con?.cid, 0, MqttJsonBuilder.buildCellCommand(
                    cellSN,
                    "",
                    "",
                    serverResultParent.con?.commandType ?: 0
                )
            )
            return
        }
        // 按消息ID缓存,等待开柜结果
        MqttQueueManager.getInstance().putMessage(serverResultParent.con?.mid ?: "", data)
        // The message is cached under its mid (an empty key if mid is null), and the BoxEvent tag
        // ends in that mid. handlePickupCell uses this to find the message when the cell result
        // arrives under code 1001.
        EventBus.getDefault().post(
            BoxEvent(1000,
                "MQTTOpenCell_101_${serverResultParent.con?.mid}", 0, box.deskNo, box.deskAddressBoxNo)
        )
    }

    // 声音控制
    private fun operVoice(data: String?) {
        // Parses with OperVoiceContent, so the serial and signature checks are repeated inline.
        val serverResultParent: ServerResultParent<OperVoiceContent>? = Gson().fromJson(data, object : TypeToken<ServerResultParent<OperVoiceContent>>() {}.type)
        if (serverResultParent == null || serverResultParent.con == null) {
            return
        }
        if (targetDevice != serverResultParent.con?.sn) {
            return
        }
        if (MqttSignedJsonBuilder.signString(serverResultParent.con?.dt, serverResultParent.con?.mid, targetDevice, BaseApplication.getInstance().authToken) != serverResultParent.con?.sign) {
            return
        }
        var startTime = ""
        var endTime = ""
        var nDay = false
        var audioVal = ""
        // Missing data or setModel leaves both times empty, which leads into the mute branch
        // below.
        if (serverResultParent.con?.data == null || serverResultParent.con?.data!!.setModel == null) {
        } else {
            val setModels = serverResultParent.con?.data!!.setModel
            var nRes = 0
            while (nRes < setModels!!.size) {
                val voiceData = setModels!![nRes]
                // switch 0 sets the open time and switch 1 the close time, and each time is saved
                // as soon as it is read. With repeated entries the last of each kind wins; other
                // switch values are ignored.
                if ("0" == voiceData.`switch`) {
                    SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.voice_open_time), voiceData.time, "声音开启时间")
                    startTime = voiceData.time!!
                } else if ("1" == voiceData.`switch`) {
                    SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.voice_close_time), voiceData.time, "声音关闭时间")
                    endTime = voiceData.time!!
                }

                nRes++
            }
            // The next-day flag and the volume are read and saved only when a schedule was sent.
            nDay = serverResultParent.con?.data!!.isNextDay
            audioVal = serverResultParent.con?.data!!.volume!!
            SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.horn_end_time_is_next_day), "" + nDay, "喇叭结束时间是否是次日")
            SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.volume), audioVal, "")
        }
        val audioManager: AudioManager =
            mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager;
        // Without both times, the schedule is reset to 00:00–00:00 with no next day, both streams
        // are muted, and the reply is still 200.
        if ("" == startTime || "" == endTime) {
            SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.voice_open_time), "00:00", "声音开启时间")
            SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.voice_close_time), "00:00", "声音关闭时间")
            SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.horn_end_time_is_next_day), "false", "喇叭结束时间是否是次日")
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0)
            // 回复消息状态
            var data = MqttSignedJsonBuilder.buildMessageWithText(serverResultParent.met, serverResultParent.con?.mid, serverResultParent.con?.sn,
                BaseApplication.getInstance().authToken, "200", "")
            onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "VoiceSmartDeviceBase", false)
            return;
        }
        // Times must be exactly two digits, a colon and two digits, and the volume one to three
        // digits. Otherwise the audio stays as it is, settings saved above remain, and the reply
        // carries code 20.
        if (startTime.matches("\\d{2}:\\d{2}".toRegex()) && endTime.matches("\\d{2}:\\d{2}".toRegex()) && audioVal.matches("\\d{1,3}".toRegex())) {
            // The volume is read as a percentage: 60 gives 0.6, so music is set to
            // (0.6*13).toInt() = 7 and system to (0.6*5).toInt() = 3.
            var val1 = audioVal.toInt().toDouble()
            val1 = val1 / 100.0

            // Equal start and end times without the next-day flag are treated as an empty window,
            // so both streams are muted.
            if (startTime == endTime && !nDay) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                // 回复消息状态
                var data = MqttSignedJsonBuilder.buildMessageWithText(serverResultParent.met, serverResultParent.con?.mid, serverResultParent.con?.sn,
                    BaseApplication.getInstance().authToken, "200", "")
                onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "VoiceSmartDeviceBase", false)
                return;
            }
            // Outside the window reported by DateUtil both streams are set to 0; inside it they
            // get the scaled values.
            val isRun = DateUtil.isInTimeWindow(startTime, endTime, nDay)
            // 调整音量
            var temp = ((val1 * 5).toInt())
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, if (isRun) (val1 * 13).toInt() else (0), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, if (isRun) temp else (0), 0);
            var data = MqttSignedJsonBuilder.buildMessageWithText(serverResultParent.met, serverResultParent.con?.mid, serverResultParent.con?.sn,
                BaseApplication.getInstance().authToken, "200", "")
            onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "VoiceSmartDeviceBase", false)
        } else {
            // 回复消息状态
            var data = MqttSignedJsonBuilder.buildMessageWithText(serverResultParent.met, serverResultParent.con?.mid, serverResultParent.con?.sn,
                BaseApplication.getInstance().authToken, "20", "")
            onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "VoiceSmartDeviceBase", false)
        }

    }

    // 控制顶层灯
    private fun operLighting(data: String?) {
        val serverResultParent: ServerResultParent<OperLightingBean>? = Gson().fromJson(data, object : TypeToken<ServerResultParent<OperLightingBean>>() {}.type)
        if (serverResultParent == null || serverResultParent.con == null) {
            return
        }

        if (targetDevice != serverResultParent.con?.sn) {
            return
        }
        if (MqttSignedJsonBuilder.signString(serverResultParent.con?.dt, serverResultParent.con?.mid, targetDevice, BaseApplication.getInstance().authToken) != serverResultParent.con?.sign) {
            return
        }


        // The set list is required: a missing data or set field throws NullPointerException from
        // the !! operators.
        val setModels: List<OperLightingBean.DataBean.SetBean> = serverResultParent.con?.data!!.set!!
        val currentTime = System.currentTimeMillis()
        // Every call replaces the whole schedule: stored alarms are cleared and the control target
        // is saved as all before the new alarms are written.
        LightAlarmFacade.clearLightAlarms(mContext!!)
        SystemSettingFacade.saveSetting(mContext!!, mContext!!.getString(R.string.light_control), "all", "")
        // An empty list posts the close event with 9 at once and leaves no alarms stored.
        if (setModels.size <= 0) {
            EventBus.getDefault().post(BoxEvent(1000, "close", 9, 0, 0))
        } else {
            for (i in 0 until setModels.size) {
                // switch must be numeric text; it becomes the alarm's cmd, where 0 is treated
                // below as close and any other value as open.
                val sw = setModels!![i].`switch`!!.toInt()
                // 构建闹钟
                val chargeAlarm = LightAlarmVO(
                    i + 1,
                    setModels!![i].time!!,
                    parseTimeToMinutes(setModels!![i].time!!),
                    sw,
                    1,
                    "all",
                    0,
                    currentTime
                )
                // Alarms get ids 1..n in list order, each with its time in minutes from
                // parseTimeToMinutes and the same creation time.
                LightAlarmFacade.insertLightAlarm(mContext!!, chargeAlarm)
            }
            val listDb = LightAlarmFacade.getAllLightAlarms(mContext!!)
            // The next alarm from the stored list sets the light state right away: cmd 0 posts
            // close with 9, any other cmd posts open with 8. That alarm is then marked status 1,
            // and a resetLight SyncResult is posted.
            val nearest = LightAlarmFacade.findNextAlarm(listDb)
            if (nearest != null) {
                if (nearest.cmd == 0) { // 关灯
                    EventBus.getDefault().post(BoxEvent(1000, "close", 9, 0, 0))
                } else {
                    EventBus.getDefault().post(BoxEvent(1000, "open", 8, 0, 0))
                }
                LightAlarmFacade.updateLightAlarmStatus(mContext!!, nearest!!.id, 1)
                EventBus.getDefault().post(SyncResult(1000, "resetLight"))
            }
        }
        // Every path that gets this far replies 200 on the LightingSmartDeviceBase topic.
        var data = MqttSignedJsonBuilder.buildSignedMessage(serverResultParent.met, serverResultParent.con?.dt, serverResultParent.con?.sn, serverResultParent.con?.mid, "200", "", "", BaseApplication.getInstance().authToken)
        onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "LightingSmartDeviceBase", false)
    }

    // 清柜开柜
    private fun openCellByCellClean(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        val boxInfo = if (serverResultParent.con?.boxInfo != null) {
            serverResultParent.con?.boxInfo!!
        } else null
        if (boxInfo == null) {
            return
        }
        if (data == null || data.isEmpty()) {
            return
        }

        var boxList = ArrayList<com.example.diyi.domain.Box>()
        // Each non-empty entry must be a whole number, since toInt throws on other text; numbers
        // with no local box are skipped.
        for (sCellBoxSn in boxInfo!!) {
            if (sCellBoxSn.length > 0) {
                val box = BoxFacade.getBoxByNo(sCellBoxSn.toInt())
                if (box != null) {
                    boxList.add(box)
                }
            }
        }
        if (boxList.size > 0) {
            var boxEventList = ArrayList<BoxInfo>()
            for (box in boxList) {
                boxEventList.add(
                    BoxInfo(
                        box.boxNo, box.deskNo, box.deskBoxNum,
                        box.deskAddressNo, box.deskAddressBoxNo
                    )
                )
            }
            // All matched cells go out in one BoxEvent with type 3. Nothing is posted if none
            // matched, yet 200 is still sent below.
            EventBus.getDefault().post(
                BoxEvent(
                    1000,
                    "OpenCellByCellClean",
                    boxEventList,
                    3
                )
            )
        }
        sendResponse(200, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
    }

    // 支付完成
    private fun payComplete(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // Posts MessageStatus 2000 with postOrderId, which may be null, then replies 200.
        EventBus.getDefault().post(MessageStatus(2000, serverResultParent.con?.postOrderId))
        sendResponse(200, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
    }

    // 禁用设备
    private fun prohibit(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // Only switch 1 saves true; any other value, including null, saves false.
        SystemSettingFacade.saveSetting(mContext, mContext.getString(R.string.open_forbid_use_smartbox), if ("1" == serverResultParent.con?.switch) "true" else "false", "禁止投递开关")
        sendResponse(200, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
    }

    private fun post(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        val accountId = if (serverResultParent.con?.accountId != null) serverResultParent.con?.accountId!! else ""
        // An absent or empty accountId drops the command without any reply.
        if (accountId.isEmpty()) return
        EventBus.getDefault().post(MqttMessageEvent(1002, accountId))
        sendResponse(200, "", serverResultParent.con?.dt, serverResultParent.con?.mid, serverResultParent.met, serverResultParent.con?.cid, 0)
    }

    // 微信扫码取件,首先判断是否在站内登录,其次判断是否有待取包裹,最后限制30S内只接受一次扫码命令
    private fun open(data: String?) {
        val serverResultParent = parseServerResult(data) ?: return
        // Checks run in this order: an active session (500), then no pick codes (300), then the
        // 30-second throttle (500). Only after all three is the command cached and the first pick
        // code posted as event 1000.
        if (BaseApplication.getInstance().isSessionValid) {
            sendWechatResult(serverResultParent, "500", "")
            return
        }
        val listPickCodes = serverResultParent.con?.pickCodes
        if (listPickCodes == null || listPickCodes.size <= 0) {
            sendWechatResult(serverResultParent, "300", "没有待取包裹")
        } else {
            val queueMsg = MqttQueueManager.getInstance().getMessage("wechatScanPickupPackage")
            // 限制微信开柜 每30S内，只接受一次扫码命令
            if (queueMsg != null && (System.currentTimeMillis() - queueMsg.createTime) < 30000) {
                sendWechatResult(serverResultParent, "500", "")
                return
            }
            // 放入缓存信息
            MqttQueueManager.getInstance().putMessage("wechatScanPickupPackage", data)
            EventBus.getDefault().post(MqttMessageEvent(1000, listPickCodes!!.get(0)))
        }
    }

    /**
     * Replies on <cid>/WeChat with the signed data message. The last four values are fixed at 1,
     * 0, 0 and 0 in the positions where handleWechatScanPickup passes the box number and code
     * count.
     */
    private fun sendWechatResult(serverResultParent: ServerResultParent<CommonControlBean>, code: String, msg: String) {
        var data = MqttSignedJsonBuilder.buildDataMessage(serverResultParent.met, serverResultParent.con?.sn, BaseApplication.getInstance().authToken, msg, code, serverResultParent.con?.mid,
            serverResultParent.createTime, "1", "0", "0", "0")
        onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "${serverResultParent.con?.cid}/WeChat", false)
    }

    private fun sendStoDownPhoneResult(serverResultParent: ServerResultParent<StoDownPhoneBean>, resultCode: Int, msg: String) {
        val jsonObject: JSONObject = MqttJsonBuilder.buildSignedPacket(
            resultCode,
            msg,
            serverResultParent.con?.dt,
            serverResultParent.con?.mid,
            0,
            null
        )
        // Removes any Version key from the signed packet before wrapping it; sendResponse does not
        // do this.
        jsonObject.remove("Version")
        var data = MqttJsonBuilder.buildEnvelope(serverResultParent.met, jsonObject)
        onStatusListener?.onStatusChanged(Base64Util.encodeBase64(data), "${serverResultParent.con?.cid}/Wechat", false)
    }

    private fun updateLoc() {
        val it = Intent()
        it.setComponent(ComponentName("", "com.lz.yz.sysupdate.ui.service.RemoveService"))
        mContext!!.startService(it)
    }

    /**
     * Four pm steps run one after another, each removing or uninstalling a bundled app and
     * reinstalling it from appInstall on external storage; updateLoc then starts a service.
     */
    private fun installPresetApps() {
        ApkInstaller.execPmCommand(
            mContext,
            "rm -rf /system/app/update_app_v1.0.apk && pm install -r ",
            Environment.getExternalStorageDirectory().path
                .toString() + "/appInstall/sysupdate_v3.0.apk"
        )
        ApkInstaller.execPmCommand(
            mContext,
            "rm -rf /system/app/ES.apk && pm install -r ",
            Environment.getExternalStorageDirectory().path
                .toString() + "/appInstall/ESFileExplorer_3.0.5.1.apk"
        )
        ApkInstaller.execPmCommand(
            mContext,
            "rm -rf /system/app/toolbox_v* && pm install -r ",
            Environment.getExternalStorageDirectory().path
                .toString() + "/appInstall/toolbox_v3.5.apk"
        )
        ApkInstaller.execPmCommand(
            mContext,
            "pm uninstall com.pqlabs.multitouchpaint && pm install -r ",
            Environment.getExternalStorageDirectory().path
                .toString() + "/appInstall/TouchTest_v1.7.apk"
        )
        updateLoc()
    }

    /**
     * True from the moment downloadApp starts a download until the success or failure callback
     * runs; read by downloadApp and updateDevice.
     */
    internal var downloading = false
    private fun startDownloadApp(appUrl: String, isAdmin: Boolean) {
        DyRequestApi.downloadFile(HttpApiHelper.getInstance().api.downloadFile(appUrl), AppPaths.DIR_ROOT + "/apkfile/apkdownloadPath",
            "DIYI.apk", object : FileCallback {
                // On success the flag is cleared, event 1009 is posted and the install runs on a
                // new thread; on failure only the flag is cleared and event 1010 is posted.
                override fun onSuccess(response: File?) {
                    downloading = false
                    EventBus.getDefault().post(ResultPair(1009, ""))
                    thread {
                        ApkInstaller.installDownloadedUpdate(mContext)
                    }
                }

                override fun onLoading(process: Float, total: Long) {
                }

                override fun onFail(msg: String) {
                    downloading = false
                    EventBus.getDefault().post(ResultPair(1010, ""))
                }

            })
    }

    /**
     * Shared reply path. It builds the signed packet from the result code, message, time stamp, id
     * and createTime plus optional extra JSON, wraps it under method, Base64-encodes it and
     * publishes it to <channelId>/Base. Callers pass con.dt as timeStamp and con.mid as deviceSns.
     */
    private fun sendResponse(
        resultCode: Int,
        message: String,
        timeStamp: String?,
        deviceSns: String?,
        method: String?,
        channelId: String?,
        createTime: Long,
        extraData: JSONObject? = null
    ) {
        // 处理逻辑
        val resultJson = MqttJsonBuilder.buildSignedPacket(
            resultCode,
            message,
            timeStamp,
            deviceSns,
            createTime,
            extraData
        )
        val data = MqttJsonBuilder.buildEnvelope(method, resultJson)
        // 发送消息
        onStatusListener?.onStatusChanged(
            Base64Util.encodeBase64(data),
            "$channelId/Base",
            false
        )
    }

    // 获取下发灯光控制时间
    private fun parseTimeToMinutes(timeStr: String?): Int {
        var time = timeStr
        // Only HH:MM with exactly two digits on each side converts: 08:30 gives 510 and 23:59
        // gives 1439, while 8:30 or text without a colon gives 0. Hours are not range-checked, so
        // 25:00 gives 1500, and a null input throws from !!.
        val parts = time!!.split(":".toRegex()).toTypedArray()
        if (parts.size == 2 && parts[0].matches("\\d{2}".toRegex()) && parts[1].matches("\\d{2}".toRegex())) {
            return parts[0].toInt() * 60 + parts[1].toInt()
        }

        return 0
    }
}
