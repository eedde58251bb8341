package com.brirafen.dynetlib.bean.request

/**
 * 链路监控上报参数
 */
class StarMonitorRequest(var appName: String?, var appId: String?, var clientId: String?) {
    var builders: List<MonitorEvent>? = null
}
