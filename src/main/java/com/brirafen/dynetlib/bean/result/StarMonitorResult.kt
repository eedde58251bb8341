package com.brirafen.dynetlib.bean.result

/**
 * 链路监控上报结果
 */
class StarMonitorResult(var code: Int, var message: String?, var data: Config?) {

    class Config(
        var period: Int, var maxSamples: Int, var maxErrors: Int, var timeout: Int, var excludes: String?
    )
}
