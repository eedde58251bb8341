package com.brirafen.dynetlib.bean.request

/**
 * 上报的单次请求样本
 */
class MonitorSample(
    var name: String?,
    var TraceId: String?,
    var RequestId: String?,
    var StartTime: Long,
    var EndTime: Long,
    var ErrorMsg: String?,
    var type: Int
)
