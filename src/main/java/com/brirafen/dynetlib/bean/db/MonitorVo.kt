/*
 * Mutable record of one HTTP request event holding a URL, trace and request ids, request and error
 * counts, timing values, an error message and an upload flag. The constructor takes every field
 * except lockNum.
 */
package com.brirafen.dynetlib.bean.db

class MonitorVo {

    constructor(eventId: String?, httpUrl: String?, traceId: String?,
        requestId: String?, requestNum: Int, errorNum: Int,
        costTime: Long, maxTime: Long, minTime: Long,
        startTime: Long, endTime: Long, errorMsg: String, upflag: Int
    ) {
        this.errorMsg = ""
        this.eventId = eventId
        this.httpUrl = httpUrl
        this.traceId = traceId
        this.requestId = requestId
        this.requestNum = requestNum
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
    var httpUrl: String? = null
    var traceId: String? = null
    var requestId: String? = null
    var requestNum = 0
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
     * Not among the constructor parameters, so it is 0 until set directly.
     */
    var lockNum = 0

    /**
     * The summary leaves out traceId, requestId, errorNum, minTime, errorMsg, upflag and lockNum,
     * and costTime is labelled perTime.
     */
    override fun toString(): String {
        return "eventId=$eventId,httpUrl=$httpUrl,requestNum=$requestNum,perTime=$costTime" +
                ",maxTime=$maxTime,startTime=$startTime,endTime=$endTime"
    }
}
