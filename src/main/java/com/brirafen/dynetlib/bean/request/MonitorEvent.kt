/*
 * Collects one event's counts and timings; the seven numeric fields from StartTime to MinCost are
 * private, leaving EventId, Name, lockNum and both sample lists readable outside.
 */
package com.brirafen.dynetlib.bean.request

/**
 * A plain class, not a data class, so equality is by identity; each instance starts with its own
 * empty sample lists.
 */
class MonitorEvent(

    // 监控事件名称
    var EventId: String?,
    var Name: String?,
    // 事件开始时间
    private var StartTime: Long,
    // 事件结束时间
    private var EndTime: Long,
    // 发生的次数
    private var Total: Int,
    // 错误次数
    private var Errors: Int,
    // 总耗时
    private var Cost: Long,
    // 单次最大耗时
    private var MaxCost: Long,
    // 单次最小耗时
    private var MinCost: Long,
    var lockNum:Int
){

    // 错误样例
    var ErrorSamples:MutableList<MonitorSample> = mutableListOf()
    // 耗时最长样例
    var Samples:MutableList<MonitorSample> = mutableListOf()

}
