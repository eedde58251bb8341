package com.brirafen.dynetlib.bean.result

/**
 * 监控上报结果，period 单位秒
 */
class MonitorEventResult(var period: Int, var maxErrors: Int, var maxSamples: Int)
