package com.brirafen.dynetlib.monitor.callback

import android.content.Context
import com.brirafen.dynetlib.bean.db.MonitorVo
import com.brirafen.dynetlib.bean.request.StarMonitorRequest

/**
 * 监控模块入口
 */
interface MonitorCallback {

    fun start(mContext: Context, mBaseUrl: String, params: StarMonitorRequest, debug: Boolean): Int

    fun enqueueMonitor(vo: MonitorVo)

    fun recordAppEvent(name: String, ss: Long, st: Long, ws: Int, errorMsg: String)
}
