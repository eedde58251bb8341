package com.brirafen.dynetlib.db.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.brirafen.dynetlib.bean.request.MonitorEvent
import com.brirafen.dynetlib.bean.request.MonitorSample
import com.brirafen.dynetlib.db.MySQLiteOpenHelper

/**
 * 汇总表与样本表的共用操作。upflag 0 待上传，1 上传失败后锁定（定时解锁后重传）。
 */
abstract class BaseMonitorDao(context: Context, private val table: String, private val sampleTable: String) {

    protected val db: SQLiteDatabase = MySQLiteOpenHelper.getInstance(context).writableDatabase

    fun delete(key: String?) {
        db.delete(table, "eventId = ?", arrayOf(key ?: ""))
    }

    fun deleteSample(key: String?) {
        db.delete(sampleTable, "eventId = ?", arrayOf(key ?: ""))
    }

    /** 删除结束时间早于time的数据 */
    fun delete(time: Long) {
        db.delete(table, "endTime < ?", arrayOf(time.toString()))
    }

    fun deleteSample(time: Long) {
        db.delete(sampleTable, "endTime < ?", arrayOf(time.toString()))
    }

    fun lockMonitorUpfalg(key: String?, code: Int) {
        val values = ContentValues()
        values.put("upflag", 1)
        values.put("lockNum", code)
        db.update(table, values, "eventId = ?", arrayOf(key ?: ""))
    }

    fun unlockMonitorUpfalg() {
        val values = ContentValues()
        values.put("upflag", 0)
        db.update(table, values, "upflag = ?", arrayOf("1"))
    }

    /** 同一批次（eventId）的全部汇总 */
    fun getNeedUploadMonitor(key: String?): List<MonitorEvent> {
        val list = mutableListOf<MonitorEvent>()
        db.query(table, null, "eventId = ? AND upflag = 0", arrayOf(key ?: ""), null, null, "id").use { c ->
            while (c.moveToNext()) {
                list.add(
                    MonitorEvent(
                        c.str("eventId"), c.str("name"), c.long("startTime"), c.long("endTime"),
                        c.int("totalNum"), c.int("errorNum"), c.long("costTime"), c.long("maxTime"),
                        c.long("minTime"), c.int("lockNum")
                    )
                )
            }
        }
        return list
    }

    fun getNeedUpoadMonitorSample(key: String?): List<MonitorSample> {
        val list = mutableListOf<MonitorSample>()
        db.query(sampleTable, null, "eventId = ?", arrayOf(key ?: ""), null, null, "id").use { c ->
            while (c.moveToNext()) {
                list.add(
                    MonitorSample(
                        c.str("name"), c.str("traceId"), c.str("requestId"), c.long("startTime"),
                        c.long("endTime"), c.str("errorMsg"), c.int("type")
                    )
                )
            }
        }
        return list
    }

    /** 最早一个已结束且待上传的汇总 */
    protected fun queryFirstFinished(time: Long): Cursor =
        db.query(table, null, "endTime < ? AND upflag = 0", arrayOf(time.toString()), null, null, "endTime", "1")

    /** 时间窗口包含time的待上传汇总 */
    protected fun queryWindow(time: Long): Cursor =
        db.query(table, null, "startTime <= ? AND endTime >= ? AND upflag = 0",
            arrayOf(time.toString(), time.toString()), null, null, "id")

    protected fun insertRow(values: ContentValues) {
        db.insert(table, null, values)
    }

    protected fun updateRow(values: ContentValues, eventId: String?, name: String?) {
        db.update(table, values, "eventId = ? AND name = ?", arrayOf(eventId ?: "", name ?: ""))
    }

    protected fun insertSampleRow(
        eventId: String?, name: String?, traceId: String?, requestId: String?, startTime: Long,
        endTime: Long, remark: String?, errorMsg: String?, errorNum: Int, type: Int
    ) {
        val values = ContentValues()
        values.put("eventId", eventId)
        values.put("name", name)
        values.put("traceId", traceId)
        values.put("requestId", requestId)
        values.put("startTime", startTime)
        values.put("endTime", endTime)
        values.put("remark", remark)
        values.put("errorMsg", errorMsg)
        values.put("errorNum", errorNum)
        values.put("type", type)
        db.insert(sampleTable, null, values)
    }

    protected fun Cursor.str(column: String): String? = getString(getColumnIndexOrThrow(column))

    protected fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

    protected fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))
}
