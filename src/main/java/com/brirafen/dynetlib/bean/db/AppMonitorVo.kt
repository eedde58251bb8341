/*
 * Mutable record of one monitored event holding identifiers, total and error counts, timing
 * values, an error message and an upload flag. Its only constructor takes every field but lockNum
 * and copies each argument as given.
 */
package com.brirafen.dynetlib.bean.db

class AppMonitorVo {
    constructor(
        eventId: String?, name: String?, traceId: String?,
        requestId: String?, monitorType: Int, totalNum: Int, errorNum: Int,
        costTime: Long, maxTime: Long, minTime: Long,
        startTime: Long, endTime: Long, errorMsg: String, upflag: Int
    ) {
        this.errorMsg = ""
        this.eventId = eventId
        this.name = name
        this.traceId = traceId
        this.requestId = requestId
        this.monitorType = monitorType
        this.totalNum = totalNum
        this.errorNum = errorNum
        this.costTime = costTime
        this.maxTime = maxTime
        this.minTime = minTime
        this.startTime = startTime
        this.endTime = endTime
        this.errorMsg = errorMsg
        this.upflag = upflag
    }

    var eventId: String? = null
    var name: String? = null
    var traceId: String? = null
    var requestId: String? = null

    /**
     * 监控类型
     */
    var monitorType = 0
    var totalNum = 0
    var errorNum = 0
    var costTime: Long = 0
    var maxTime: Long = 0
    var minTime: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0

    var errorMsg: String =
        "" //异常信息

    /**
     * 上传标识
     */
    var upflag = 0
    /**
     * Not set by the constructor, so it stays 0 until assigned directly.
     */
    var lockNum = 0

    /**
     * The summary leaves out traceId, requestId, monitorType, errorNum, minTime, errorMsg, upflag
     * and lockNum, and prints costTime under the label perTime.
     */
    override fun toString(): String {
        return "eventId=$eventId,name=$name,totalNum=$totalNum,perTime=$costTime" +
                ",maxTime=$maxTime,startTime=$startTime,endTime=$endTime"
    }
}
