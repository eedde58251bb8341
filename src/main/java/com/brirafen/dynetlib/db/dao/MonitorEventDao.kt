package com.brirafen.dynetlib.db.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import com.brirafen.dynetlib.bean.db.MonitorSampleVo
import com.brirafen.dynetlib.bean.db.MonitorVo
import com.brirafen.dynetlib.db.MySQLiteOpenHelper

/**
 * 接口请求监控数据
 */
class MonitorEventDao(context: Context) :
    BaseMonitorDao(context, MySQLiteOpenHelper.HTTP_TABLE, MySQLiteOpenHelper.HTTP_SAMPLE_TABLE) {

    fun getNeedUploadMonitor(time: Long): MonitorVo? {
        queryFirstFinished(time).use { c -> return if (c.moveToFirst()) toVo(c) else null }
    }

    fun getMonitorVo(time: Long): List<MonitorVo> {
        val list = mutableListOf<MonitorVo>()
        queryWindow(time).use { c -> while (c.moveToNext()) list.add(toVo(c)) }
        return list
    }

    /** 当前时间窗口内该地址的样本数未达maxSamples时返回1（采样），否则0 */
    fun checkIsNeedSample(time: Long, httpUrl: String, maxSamples: Int): Int {
        val count = DatabaseUtils.longForQuery(
            db,
            "SELECT COUNT(*) FROM ${MySQLiteOpenHelper.HTTP_SAMPLE_TABLE} WHERE name = ? AND eventId IN " +
                    "(SELECT eventId FROM ${MySQLiteOpenHelper.HTTP_TABLE} WHERE startTime <= ? AND endTime >= ?)",
            arrayOf(httpUrl, time.toString(), time.toString())
        )
        return if (count < maxSamples) 1 else 0
    }

    fun insert(vo: MonitorVo) {
        insertRow(toValues(vo))
    }

    fun update(vo: MonitorVo) {
        updateRow(toValues(vo), vo.eventId, vo.httpUrl)
    }

    fun insertSample(vo: MonitorSampleVo) {
        insertSampleRow(
            vo.eventId, vo.httpUrl, vo.traceId, vo.requestId, vo.startTime, vo.endTime,
            vo.remark, vo.errorMsg, vo.errorNum, vo.type
        )
    }

    private fun toVo(c: Cursor): MonitorVo {
        val vo = MonitorVo(
            c.str("eventId"), c.str("name"), c.str("traceId"), c.str("requestId"), c.int("totalNum"),
            c.int("errorNum"), c.long("costTime"), c.long("maxTime"), c.long("minTime"),
            c.long("startTime"), c.long("endTime"), c.str("errorMsg") ?: "", c.int("upflag")
        )
        vo.lockNum = c.int("lockNum")
        return vo
    }

    private fun toValues(vo: MonitorVo): ContentValues {
        val values = ContentValues()
        values.put("eventId", vo.eventId)
        values.put("name", vo.httpUrl)
        values.put("traceId", vo.traceId)
        values.put("requestId", vo.requestId)
        values.put("monitorType", 1)
        values.put("totalNum", vo.requestNum)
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
