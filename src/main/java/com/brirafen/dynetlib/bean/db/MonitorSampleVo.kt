package com.brirafen.dynetlib.bean.db

/**
 * 接口监控样本：type 0 成功样本，1 失败样本
 */
class MonitorSampleVo(
    var eventId: String?, var httpUrl: String?, var traceId: String?, var requestId: String?,
    var startTime: Long, var endTime: Long, var remark: String?, var errorMsg: String?,
    var errorNum: Int, var type: Int
)
