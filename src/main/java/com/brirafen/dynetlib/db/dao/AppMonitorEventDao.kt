package com.brirafen.dynetlib.db.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.brirafen.dynetlib.bean.db.AppMonitorSampleVo
import com.brirafen.dynetlib.bean.db.AppMonitorVo
import com.brirafen.dynetlib.db.MySQLiteOpenHelper

/**
 * 应用（主板操作）事件监控数据
 */
class AppMonitorEventDao(context: Context) :
    BaseMonitorDao(context, MySQLiteOpenHelper.APP_TABLE, MySQLiteOpenHelper.APP_SAMPLE_TABLE) {

    fun getNeedUploadMonitor(time: Long): AppMonitorVo? {
        queryFirstFinished(time).use { c -> return if (c.moveToFirst()) toVo(c) else null }
    }

    fun getMonitorVo(time: Long): List<AppMonitorVo> {
        val list = mutableListOf<AppMonitorVo>()
        queryWindow(time).use { c -> while (c.moveToNext()) list.add(toVo(c)) }
        return list
    }

    fun insert(vo: AppMonitorVo) {
        insertRow(toValues(vo))
    }

    fun update(vo: AppMonitorVo) {
        updateRow(toValues(vo), vo.eventId, vo.name)
    }

    fun insertSample(vo: AppMonitorSampleVo) {
        insertSampleRow(
            vo.eventId, vo.name, vo.traceId, vo.requestId, vo.startTime, vo.endTime,
            vo.remark, vo.errorMsg, vo.errorNum, vo.type
        )
    }

    private fun toVo(c: Cursor): AppMonitorVo {
        val vo = AppMonitorVo(
            c.str("eventId"), c.str("name"), c.str("traceId"), c.str("requestId"), c.int("monitorType"),
            c.int("totalNum"), c.int("errorNum"), c.long("costTime"), c.long("maxTime"), c.long("minTime"),
            c.long("startTime"), c.long("endTime"), c.str("errorMsg") ?: "", c.int("upflag")
        )
        vo.lockNum = c.int("lockNum")
        return vo
    }

    private fun toValues(vo: AppMonitorVo): ContentValues {
        val values = ContentValues()
        values.put("eventId", vo.eventId)
        values.put("name", vo.name)
        values.put("traceId", vo.traceId)
        values.put("requestId", vo.requestId)
        values.put("monitorType", vo.monitorType)
        values.put("totalNum", vo.totalNum)
        values.put("errorNum", vo.errorNum)
        values.put("costTime", vo.costTime)
        values.put("maxTime", vo.maxTime)
        values.put("minTime", vo.minTime)
        values.put("startTime", vo.startTime)
        values.put("endTime", vo.endTime)
        values.put("errorMsg", vo.errorMsg)
        values.put("upflag", vo.upflag)
        values.put("lockNum", vo.lockNum)
        return values
    }
}
