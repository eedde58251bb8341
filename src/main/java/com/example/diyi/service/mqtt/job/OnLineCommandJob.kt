/*
 * Handles signed online commands for a locker cabinet that arrive over MQTT, and answers them on
 * the "<cid>/OnLineBase" topic. onResult checks the signature, runs the availability checks and
 * records the operator. For cell commands it then stores the raw message in MqttQueueManager under
 * its mid and posts a BoxEvent on EventBus. The matching CellEvent later arrives at
 * onAppOnLineEvent or onCancelOrderOpenEvent, which find the message by the mid in the event tag,
 * delete it and send the result. The owning account, its last update time and a 300-second RxJava
 * timer form one session shared by these paths, ended by the timer or an ExitSend command.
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
import com.example.diyi.R
import com.example.diyi.domain.Box
import com.example.diyi.facade.BoxFacade
import com.example.diyi.facade.LogFacade
import com.example.diyi.facade.SystemSettingFacade
import com.example.diyi.service.data.sync.SyncResult
import com.example.diyi.service.mqtt.bean.AppOnLineBean
import com.example.diyi.service.mqtt.bean.CheckAvaliableBean
import com.example.diyi.service.mqtt.callback.MqttCommandCallback
import com.example.diyi.service.mqtt.protocol.MqttJsonBuilder
import com.example.diyi.service.mqtt.protocol.MqttSignedJsonBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 模块名：在线指令Job
 * 类说明：接收指令处理
 */
class OnLineCommandJob(mContext: Context, deviceSn: String, cmdResponseListener: StatusListener) : MqttCommandCallback {
    /**
     * Receives every outgoing reply as a Base64 string plus its topic; all replies from this class
     * go through its onStatusChanged.
     */
    private val cmdResponseListener: StatusListener
    private val context: Context
    /**
     * Used only as an input to the signature check in onResult.
     */
    private val deviceSn: String
    /**
     * Pending 300-second session timer; it is replaced on each accepted command and disposed when
     * the session is cleared.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Account that owns the session; 0 means no owner, which lets checkAvailable accept any
     * account.
     */
    private var currentAccountId = 0
    /**
     * Operator name kept only for log text, such as the timeout log.
     */
    private var currentOprAccount: String? = null
    /**
     * Cached install flag; once it equals "true" the setting is not read again, otherwise
     * checkAvailable re-reads it on each command.
     */
    private var installStatus: String
    /**
     * Value returned by setTimeoutEnabled, compared with System.currentTimeMillis in
     * checkAvailable. It starts at 0, so before any session starts every command other than
     * SendOpenCell fails the 5-minute check.
     */
    private var lastUpdateTime = 0L

    /**
     * Gson needs a TypeToken subclass to keep the generic ServerResultParent<AppOnLineBean> type
     * at runtime; this one parses the incoming command in onResult.
     */
    class ServerMsgType : TypeToken<ServerResultParent<AppOnLineBean>>()

    /**
     * Same type as ServerMsgType, used to re-parse queued messages in onAppOnLineEvent.
     */
    class OnLineCmdType : TypeToken<ServerResultParent<AppOnLineBean>>()

    /**
     * Completes GetCellSta and SendOpenCell commands: a CellEvent tagged "AppOnLine_<mid>" is
     * matched to the message onResult stored under that mid. Tags beginning
     * "AppOnLineCancelOrderOpen_" do not match here, because the character after "AppOnLine" is C,
     * not an underscore.
     */
    fun onAppOnLineEvent(e: CellEvent?) {
        var parent: ServerResultParent<AppOnLineBean>?
        if (e != null) {
            if (e.tag.startsWith("AppOnLine_")) {
                // The first underscore splits the prefix from the mid, so a mid that itself
                // contains underscores stays whole: "AppOnLine_a_b" gives "a_b".
                val strIndex = e.tag.indexOf("_")
                if (strIndex > 0) {

                    // 从队列中取出消息，构成对象
                    val mqid = e.tag.substring(strIndex + 1)
                    val gson = Gson()
                    val mbean = MqttQueueManager.getInstance().getMessage(mqid)
                    val msg = if (mbean != null) mbean.msg else null
                    // If no message is stored under the mid, msg is null and the null check below
                    // ends the method without a reply.
                    parent = gson.fromJson(msg, OnLineCmdType().type)

                    // 清除队列中消息
                    MqttQueueManager.getInstance().removeMessage(mqid)

                    // 响应结果回应
                    if (parent == null) {
                        return
                    }
                    val result = e.result
                    val resultCode = e.type
                    // Event type 0 uses the command reply codes and type 1 the cancel reply codes;
                    // any other type is dropped with no reply.
                    if (resultCode == 0) {
                        replyCmdResult(result, parent)
                    } else if (resultCode == 1) {
                        replyCancelResult(result, parent)
                    }
                }
            }
        }
    }

    /**
     * Completes CancelSend: onResult posted the tag "AppOnLineCancelOrderOpen_<mid>", and the
     * stored message is fetched and removed here the same way as in onAppOnLineEvent. Only event
     * type 0 is answered.
     */
    fun onCancelOrderOpenEvent(e: CellEvent?) {
        var parent: ServerResultParent<AppOnLineBean>?
        if (e != null) {
            if (e.tag.startsWith("AppOnLineCancelOrderOpen_")) {
                // strIndex is reused below as the reply code once the mid has been extracted.
                var strIndex = e.tag.indexOf("_")
                if (strIndex > 0) {

                    // 从队列中取出消息，构成对象
                    val mqid = e.tag.substring(strIndex + 1)
                    val gson = Gson()
                    val mbean = MqttQueueManager.getInstance().getMessage(mqid)
                    val msg = if (mbean != null) mbean.msg else null
                    parent = gson.fromJson(msg, CancelOrderOpenType().type)

                    // 清除队列中消息
                    MqttQueueManager.getInstance().removeMessage(mqid)

                    // 响应结果回应
                    if (parent == null) {
                        return
                    }
                    val result = e.result
                    val resultCode = e.type
                    val cellSN = parent.con!!.cellSN
                    val sub = parent.con!!.sub
                    val subBox = parent.con!!.subBox
                    val expressNo = parent.con!!.expressNo
                    val accountId = parent.con!!.accountId
                    val preOrderId = parent.con!!.preOrderId
                    val oprAccount = parent.con!!.oprAccount
                    val dt = parent.con!!.dt
                    val mid = parent.con!!.mid
                    val met = parent.met
                    val cId = parent.con!!.cid
                    if (resultCode == 0) {
                        var msg1: String
                        var title: String
                        // The result maps to a code: "0" → 200, "1" → 40, "-2" → 50, anything else
                        // → 60. The "-2" case sends an empty title.
                        when (result) {
                            "0" -> {
                                msg1 = "取消订单开箱成功,账号:$oprAccount$expressNo$cellSN"
                                title = "取消订单开箱成功"
                                strIndex = 200
                            }
                            "1" -> {
                                msg1 = "$oprAccount$expressNo$cellSN"
                                strIndex = 40
                                title = "取消订单开箱失败"
                            }
                            "-2" -> {
                                msg1 = "$oprAccount$expressNo$cellSN"
                                strIndex = 50
                                title = ""
                            }
                            else -> {
                                msg1 = "取消订单开箱无响应,账号:$oprAccount$expressNo$cellSN"
                                strIndex = 60
                                title = "取消订单开箱无响应"
                            }
                        }
                        LogFacade.insertOperateLog(context, "", "", msg1)
                        sendMqttResponse(
                            strIndex,
                            title,
                            dt,
                            mid,
                            met,
                            cId!!,
                            parent.createTime,
                            MqttJsonBuilder.buildOrderPacket(
                                cellSN,
                                sub,
                                subBox,
                                expressNo,
                                accountId,
                                preOrderId
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Cell events are handled by the two event methods above, so this callback does nothing.
     */
    override fun onEvent(i: Int, event: CellEvent, vararg list: String) {}

    /**
     * Entry point for each command: signature check, then availability, then dispatch on met.
     * Failures are answered here, while successful cell commands are answered later from the event
     * methods.
     */
    override fun onResult(baseData: ServerResultParent<MQTTBaseBean>, msg: String?) {

        // Messages with an empty met are ignored without any reply.
        if ("" == baseData.met) {
            return
        }
        val gson = Gson()
        // The raw string is parsed again with the AppOnLineBean body, because baseData carries
        // only the base fields.
        val data: ServerResultParent<AppOnLineBean>? = gson.fromJson(msg, ServerMsgType().type)

        //签名校验失败
        if (MqttSignedJsonBuilder.signString(
                data!!.con!!.dt,
                data.con!!.mid,
                deviceSn,
                BaseApplication.getInstance().authToken
            ) != data.con!!.sign
        ) {
            LogFacade.insertAlarmLog(context, "", "", "签名校验不通过,账号:" + data.con!!.oprAccount + "" + data.con!!.expressNo)
            sendMqttResponse(
                404,
                "签名校验不通过",
                data.con!!.dt,
                data.con!!.mid,
                data.met,
                data.con!!.cid,
                data.createTime,
                null
            )
            return
        }

        //可用性判断
        val result =
            checkAvailable(baseData.met, data.con!!.accountId, data.con!!.oprAccount)
        // Failure codes from checkAvailable (404 or 401) are sent back unchanged, with no packet
        // body.
        if (result.code != 200) {
            sendMqttResponse(
                result.code, result.msg, data.con!!.dt, data.con!!.mid,
                data.met, data.con.cid, data.createTime, null
            )
            return
        }

        //存储当前操作人
        currentAccountId = data.con!!.accountId
        currentOprAccount = data.con.oprAccount
        Log.e("", "sourceMsg: $msg")
        // GetCellSta posts action 1, while SendOpenCell and CancelSend post action 0. Each first
        // stores the raw message under mid so the event handler can rebuild it. An unknown met
        // still passes the checks and restarts the timer, but gets no reply.
        when (baseData.met) {
            "GetCellSta" -> {
                // A missing cell has already been answered with code 40 inside queryBox, so no
                // event is posted.
                val box = queryBox(baseData.met, data)
                box?.let {
                    LogFacade.insertOperateLog(context, "", "", "" + data.con.oprAccount )
                    MqttQueueManager.getInstance().putMessage(data.con.mid, msg)
                    postBoxEvent("AppOnLine_${data.con.mid}",1, it )
                }
            }
            "SendOpenCell" -> {
                val box = queryBox(baseData.met, data)
                // 触发开箱指令
                box?.let {
                    MqttQueueManager.getInstance().putMessage(data.con.mid, msg)
                    postBoxEvent("AppOnLine_${data.con.mid}",0, it )
                }
            }
            "CancelSend" -> {
                val box = queryBox(baseData.met, data)
                box?.let {
                    LogFacade.insertOperateLog(context, "", "", "" + data.con.oprAccount )
                    MqttQueueManager.getInstance().putMessage(data.con.mid, msg)
                    postBoxEvent("AppOnLineCancelOrderOpen_${data.con.mid}",0, it)
                }
            }
            "ExitSend" -> {
                // ExitSend is answered at once with 200 plus the AccountId, then the session is
                // cleared.
                LogFacade.insertOperateLog(context, "", "", "退出投柜,退出成功,账号:" + data.con.oprAccount)
                sendMqttExitResponse(
                    200, "", data.con.dt, data.con.mid,
                    baseData.met, data.con.cid, data.con.accountId, data.createTime
                )
                cleanCurrData()
            }
            else -> {
            }
        }
    }

    /**
     * 内部方法
     */
    private fun queryBox(met: String, data: ServerResultParent<AppOnLineBean>): Box? {
        // Looks up the local cell by cellSN. If none is found, it logs an alarm, sends code 40
        // with the command packet and returns null so the caller posts nothing.
        val cellSn = data.con!!.cellSN
        val box = BoxFacade.getBoxByNo(cellSn)
        if (box == null) {
            LogFacade.insertAlarmLog(context, "", "", "未查询到本地格口,账号:" + data.con!!.oprAccount + "" + data.con!!.expressNo)
            sendMqttResponse(
                40,
                "未查询到本地格口",
                data.con!!.dt,
                data.con!!.mid,
                met,
                data.con!!.cid!!,
                data.createTime,
                MqttJsonBuilder.buildCommandPacket(
                    data.con!!.cellSN,
                    data.con!!.sub,
                    data.con!!.subBox,
                    data.con!!.expressNo,
                    data.con!!.commandType,
                    data.con!!.accountId,
                    data.con!!.preOrderId
                )
            )
        }
        return box
    }

    /**
     * 启动超时计时
     */
    private fun startTimeoutTimer() {

        // 开始计时
        lastUpdateTime = BaseApplication.getInstance().setTimeoutEnabled(true)

        // 定时检测
        if (timeoutDisposable != null) {
            timeoutDisposable!!.dispose()
        }
        // The earlier timer was disposed above, so only one countdown runs; after 300 seconds with
        // no further accepted command, it logs the timeout and clears the session.
        timeoutDisposable = io.reactivex.Flowable.timer(300, TimeUnit.SECONDS).subscribe {
            LogFacade.insertOperateLog(context, "", "", "超时退出成功,账号:$currentOprAccount")
            cleanCurrData()
        }
    }

    /**
     * 内部方法
     */
    private fun replyCmdResult(result: String, parent: ServerResultParent<AppOnLineBean>) {
        // Maps the cell result to a reply code: "0" → 200, "1" → 40, "-2" → 50, else 60. It sends
        // that code with the command packet, which includes commandType; the title is always
        // empty.
        val cellSN = parent.con!!.cellSN
        val sub = parent.con!!.sub
        val subBox = parent.con!!.subBox
        val expressNo = parent.con!!.expressNo
        val accountId = parent.con!!.accountId
        val preOrderId = parent.con!!.preOrderId
        val oprAccount = parent.con!!.oprAccount
        val commandType = parent.con!!.commandType
        val dt = parent.con!!.dt
        val mid = parent.con!!.mid
        val met = parent.met
        val cId = parent.con!!.cid
        val msg: String
        val title: String
        val code: Int
        when (result) {
            "0" -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 200
                title = ""
            }
            "1" -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 40
                title = ""
            }
            "-2" -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 50
                title = ""
            }
            else -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 60
                title = ""
            }
        }
        LogFacade.insertOperateLog(context, "", "", msg)
        sendMqttResponse(
            code, title, dt, mid, met, cId!!, parent.createTime,
            MqttJsonBuilder.buildCommandPacket(
                cellSN,
                sub,
                subBox,
                expressNo,
                commandType,
                accountId,
                preOrderId
            )
        )
    }

    private fun replyCancelResult(result: String, parent: ServerResultParent<AppOnLineBean>) {
        // Unlike replyCmdResult, "0" → 201 and "1" → 200; "-2" → 50 and anything else → 60. The
        // reply carries the order packet, which has no commandType.
        val cellSN = parent.con!!.cellSN
        val sub = parent.con!!.sub
        val subBox = parent.con!!.subBox
        val expressNo = parent.con!!.expressNo
        val accountId = parent.con!!.accountId
        val preOrderId = parent.con!!.preOrderId
        val oprAccount = parent.con!!.oprAccount
        val dt = parent.con!!.dt
        val mid = parent.con!!.mid
        val met = parent.met
        val cId = parent.con!!.cid
        val msg: String
        val title: String
        val code: Int
        when (result) {
            "0" -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 201
                title = ""
            }
            "1" -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 200
                title = ""
            }
            "-2" -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 50
                title = ""
            }
            else -> {
                msg = "$oprAccount$expressNo$cellSN"
                code = 60
                title = ""
            }
        }
        LogFacade.insertOperateLog(context, "", "", msg)
        sendMqttResponse(
            code, title, dt, mid, met, cId!!, parent.createTime,
            MqttJsonBuilder.buildOrderPacket(
                cellSN,
                sub,
                subBox,
                expressNo,
                accountId,
                preOrderId
            )
        )
    }

    /**
     * 内部方法
     */
    private fun sendMqttResponse(code: Int, msg: String?, dt: String?, mid: String?, met: String?, cid: String, createTime: Long?, con: JSONObject?) {
        // MqttJsonBuilder signs the packet and wraps it in an envelope with met; the result is
        // Base64-encoded and handed to the listener for topic "<cid>/OnLineBase".
        val packet = MqttJsonBuilder.buildSignedPacket(code, msg, dt, mid, createTime, con)
        val finalMsg = MqttJsonBuilder.buildEnvelope(met, packet)
        Log.e("", "sendMqttResponse: $finalMsg")
        cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(finalMsg), "$cid/OnLineBase", false)
    }

    /**
     * 内部方法
     */
    private fun sendMqttExitResponse(
        code: Int,
        msg: String,
        dt: String?,
        mId: String?,
        met: String?,
        cid: String,
        accountId:Int,
        createTime: Long?
    ) {
        // Same path as sendMqttResponse, but AccountId is added to the packet after
        // buildSignedPacket returns. If that put throws a JSONException, it is printed and the
        // reply is still sent without the field.
        val data = MqttJsonBuilder.buildSignedPacket(code, msg, dt, mId, createTime, null)
        try {
            data.put("AccountId", accountId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val finalMsg = MqttJsonBuilder.buildEnvelope(met, data)
        Log.e("", "sendMqttExitResponse: $finalMsg")
        cmdResponseListener.onStatusChanged(Base64Util.encodeBase64(finalMsg), "$cid/OnLineBase", false)
    }

    /**
     * 内部方法
     * 1.安装成功
     * 2.非使用中
     */
    private fun checkAvailable(met: String, accountId: Int, oprAccount: String): CheckAvaliableBean {

        //查询安装状态
        if (installStatus != "true") {
            // The setting is read only while the cached value is not "true"; a device that is not
            // installed answers 404.
            installStatus =
                SystemSettingFacade.getSetting(context, context.getString(R.string.device_install_status))
            if (installStatus != "true") {
                LogFacade.insertOperateLog(context, "", "", context.getString(R.string.sn_uninstall))
                return CheckAvaliableBean(
                    404,
                    context.getString(R.string.sn_uninstall),
                    "",
                    ""
                )
            }
        }

        //查询APP是否占用
        if (BaseApplication.getInstance().isLoggedIn) {
            // While someone is logged in on the cabinet app, every remote command is refused with
            // 404.
            LogFacade.insertOperateLog(context, "", "", "其他快递员登陆了智能柜")
            return CheckAvaliableBean(404, "设占用中(其他快递员登陆了智能柜)", "", "")
        }

        //查询APP模式
        if (BaseApplication.getInstance().isAdminMode()) {
            // Admin mode likewise refuses every remote command with 404.
            LogFacade.insertOperateLog(context, "", "", "其他快递员正在批量投柜")
            return CheckAvaliableBean(404, "设占用中(其他快递员正在批量投柜)", "", "")
        }

        // Another account is refused for 300000 ms (5 minutes) after the last update. For example,
        // with owner 7 updated at time t, account 9 at t+200 s gets 404, while at t+301 s it
        // passes this check.
        if (currentAccountId != 0 && accountId != currentAccountId) {

            //5分钟内不响应其他账号的指令
            if (System.currentTimeMillis() - lastUpdateTime <= 300000) {
                LogFacade.insertOperateLog(context, "", "", "其他快递员正在包裹投柜,账号:$oprAccount")
                return CheckAvaliableBean(404, "设占用中(其他快递员正在包裹投柜)", "", "")
            }
        }

        //投柜中途超时判断
        if ("SendOpenCell" != met) {
            // Every command except SendOpenCell gets 401 (reconnect) if more than 5 minutes have
            // passed since the last update. So with lastUpdateTime still 0, GetCellSta gets 401,
            // while SendOpenCell passes and restarts the clock.
            if (System.currentTimeMillis() - lastUpdateTime > 300000) { //5分钟
                LogFacade.insertOperateLog(context, "", "", "")
                return CheckAvaliableBean(401, "柜机连接超时,是否重新连接?", "", "")
            }
        }
        // Together with the account check above, a new owner is taken only when nobody owns the
        // session or the old owner's 5 minutes have run out.
        if (accountId != currentAccountId) { //初始化
            LogFacade.insertOperateLog(context, "", "", "初始化,操作人AccountId:$accountId")
            currentAccountId = accountId
        }

        //更新超时时间
        startTimeoutTimer()
        // Reached only after startTimeoutTimer has run, so every accepted command restarts the
        // 5-minute window.
        return CheckAvaliableBean(200, "", "", "")
    }

    /**
     * 内部方法
     */
    private fun cleanCurrData() {
        // Ends the session: it turns off the app timeout, stops the timer, posts SyncResult 1003
        // "updateShadow" on EventBus and resets the owner so any account is accepted next.
        Log.e("", "cleanCurrData: $currentOprAccount")
        lastUpdateTime = BaseApplication.getInstance().setTimeoutEnabled(false)
        if (timeoutDisposable != null) {
            timeoutDisposable!!.dispose()
        }
        EventBus.getDefault().post(SyncResult(1003, "updateShadow"))
        currentAccountId = 0
        currentOprAccount = null
    }

    /**
     * 发送格口事件
     */
    private fun postBoxEvent(cmdFrom: String, action:Int, box: Box) {
        // Event code 1002 carries the tag, the action and the box's desk address and box numbers;
        // the tag comes back later in a CellEvent.
        EventBus.getDefault().post(
            BoxEvent(
                1002, cmdFrom, action,
                box.deskAddressNo, box.deskAddressBoxNo
            )
        )
    }

    /**
     * Type token for stored CancelSend messages; it has the same type as the other two.
     */
    class CancelOrderOpenType : TypeToken<ServerResultParent<AppOnLineBean>>()

    /**
     * 构造函数
     */
    init {

        // 准备参数
        context = mContext
        this.deviceSn = deviceSn
        this.cmdResponseListener = cmdResponseListener
        /**
         * Assigned before the settings read below, so the field has a value even before that call
         * returns.
         */
        installStatus = "false"

        // 初始化 安装状态
        installStatus =
            SystemSettingFacade.getSetting(context, context.getString(R.string.device_install_status))
    }
}
