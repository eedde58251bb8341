package com.brirafen.dynetlib.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 监控数据库：接口请求（http_monitor）与应用事件（app_monitor）的汇总表及其样本表
 */
class MySQLiteOpenHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, "dymonitor.db", null, 1) {

    companion object {
        const val HTTP_TABLE = "http_monitor"
        const val HTTP_SAMPLE_TABLE = "http_monitor_sample"
        const val APP_TABLE = "app_monitor"
        const val APP_SAMPLE_TABLE = "app_monitor_sample"

        @Volatile
        private var instance: MySQLiteOpenHelper? = null

        @JvmStatic
        fun getInstance(context: Context): MySQLiteOpenHelper {
            return instance ?: synchronized(this) {
                instance ?: MySQLiteOpenHelper(context.applicationContext ?: context).also { instance = it }
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        for (table in arrayOf(HTTP_TABLE, APP_TABLE)) {
            db.execSQL(
                "CREATE TABLE $table (id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, name TEXT, traceId TEXT, " +
                        "requestId TEXT, monitorType INTEGER, totalNum INTEGER, errorNum INTEGER, costTime INTEGER, " +
                        "maxTime INTEGER, minTime INTEGER, startTime INTEGER, endTime INTEGER, errorMsg TEXT, " +
                        "upflag INTEGER, lockNum INTEGER)"
            )
        }
        for (table in arrayOf(HTTP_SAMPLE_TABLE, APP_SAMPLE_TABLE)) {
            db.execSQL(
                "CREATE TABLE $table (id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, name TEXT, traceId TEXT, " +
                        "requestId TEXT, startTime INTEGER, endTime INTEGER, remark TEXT, errorMsg TEXT, " +
                        "errorNum INTEGER, type INTEGER)"
            )
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
