package com.brirafen.dynetlib.bean.request

/**
 * 监控数据上报参数
 */
class MonitorParams(var appName: String?, var appId: String?) {
    var list: List<MonitorEvent>? = null
}
