/*
 * Writes, pages, counts, flags and trims the device's operation and alarm logs. Operation entries
 * go to e_operatelog and alarm entries to e_alarmlog, each with time in seconds, a formatted
 * time_s text, type 2 and upflg 0. Rows can then be read by upflg, and re-flagged or deleted by id
 * or by flag. Searches and counts cover e_operatelog together with e_operatelogfinish, build their
 * WHERE clause from whichever filters are non-blank, and bind the values in the same order.
 * trimLogs caps both live tables at their newest 1000 rows.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LogDao {
    private SmartBoxDatabaseHelper database;
    /**
     * Four S letters pad the milliseconds to four digits, so 45 ms is written as 0045 at the end.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSS");


    public LogDao(Context context) {
        database = SmartBoxDatabaseHelper
                .getInstance(context);
    }
    /**
     * 搜索日志，并进行分页
     */
    public ArrayList<Log> queryLogs(String operateCode, String startTime,
                                  String endTime, int currentPage) {

        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<Log> logs = new ArrayList<>();
        //参数
        String params = "";
        String conditions="";
        // Each filter string must be non-null, because trim() is called on it; a blank value means
        // no filter. Each value goes into params with a '!' before it, and conditions gains the
        // matching clause, so the order of placeholders and values stays the same.
        if (!operateCode.trim().equals("")) {
            params += "!" + operateCode;
            conditions += " and operatecode = ?";
        }
        if (!startTime.trim().equals("")) {
            params += "!" + startTime;
            conditions += " and time > ?";
        }
        if (!endTime.trim().equals("")) {
            params += "!" + endTime;
            conditions += " and time < ?";
        }
        if (!conditions.equals("")) {
            // substring(4) drops the leading " and", leaving "where  operatecode = ? ... limit
            // ?,?". With no filters, only the limit clause is appended.
            conditions = "where " + conditions.substring(4) + " limit ?,?";
        } else {
            conditions += " limit ?,?";
        }

        //根据当前页数计算分页偏移量，每页 15 条
        int currentNum = (currentPage - 1) * 15;
        // Worked example: operateCode "A", startTime "100", blank endTime and page 3 give params
        // "!A!100!30!15". Dropping the first '!' and splitting gives A, 100, 30, 15, which matches
        // "operatecode = ? and time > ? limit ?,?": skip 30 rows and return 15. Page 1 gives
        // offset 0.
        params += "!" + String.valueOf(currentNum)+"!"+15;
        // Live and finished logs are merged and sorted newest first inside the subquery; the
        // filters and the limit then apply to that sorted set.
        String sql = "select * from " +
                "(select * from (select * from e_operatelog union all select * from e_operatelogfinish) " +
                "order by time desc)" +
                " "+conditions;

        Cursor cursor = db.rawQuery(sql,params.substring(1).split("!"));
        if (cursor.moveToFirst()) {
            do {
                logs.add(cursorToLog(cursor));
            } while (cursor.moveToNext());

        }
        cursor.close();
        return logs;

    }

    /**
     * 插入异常日志
     */
    public void insertAlarmLog(String code,String name,String desc){
        // Uses a local formatter with the same pattern rather than the field. The row gets type 2
        // and upflg 0, time in seconds and time_s as the formatted millisecond time.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        long mills = System.currentTimeMillis();

        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("insert into e_alarmlog(operatecode,time,time_s,modlename,type,description,upflg) values(?,?,?,?,?,?,?)",
                new String[]{code,String.valueOf(mills / 1000),timeFormat.format(mills),name,"2",desc,"0"});

    }

    /**
     * 插入操作日志
     */

    public void insertOperateLog(String code,String name,String desc) {

        long mills = System.currentTimeMillis();

        SQLiteDatabase db = database.getWritableDatabase();
        // Same row shape as insertAlarmLog, but written to e_operatelog and formatted with the
        // timeFormat field.
        db.execSQL("insert into e_operatelog(operatecode,time,time_s,modlename,type,description,upflg) values(?,?,?,?,?,?,?)",
                new String[]{code,String.valueOf(mills / 1000),timeFormat.format(mills),name,"2",desc,"0"});
    }

    /**
     * 根据upflg批量更新告警日志的上传标识
     */

    public void updateAlarmLogFlags(int before_flag,int flag){
        SQLiteDatabase db = database.getWritableDatabase();
        // Moves every alarm row from before_flag to flag in one statement; passing equal values
        // leaves the rows as they were.
        db.execSQL("update e_alarmlog set upflg = ? where upflg = ?"
                , new String[]{String.valueOf(flag),String.valueOf(before_flag)});

    }

    /**
     *根据id更新单个日志 upFlag
     */
    public void updateOperateLogFlagById(int logId,int flag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update e_operatelog set upflg = ? where id = ?"
                , new String[]{String.valueOf(flag), String.valueOf(logId)});
    }

    /**
     * 根据upFlag更新批量数据
     */
    public void updateOperateLogFlags(int before_flag,int flag){
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update e_operatelog set upflg = ? where upflg = ?"
                , new String[]{String.valueOf(flag),String.valueOf(before_flag)});
    }
    public void updateAlarmLogFlagById(int logId,int flag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update e_alarmlog set upflg = ? where id = ?"
                , new String[]{String.valueOf(flag), String.valueOf(logId)});
    }

    public void deleteOperateLog(int logId) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from e_operatelog where id =?"
                , new String[]{String.valueOf(logId)});
    }

    public void clearOperateLogs() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from e_operatelog");
    }

     public void deletePendingAlarmLogs() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Deletes only the alarm rows still at upflg 0, the value insertAlarmLog writes.
        db.execSQL("delete from e_alarmlog where upflg = 0");
    }

    public ArrayList<Log> getOperateLogsByFlag(int flag,int limit) {
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<Log> logs = new ArrayList<>();
        Cursor cursor = null;
        // A limit of 0 or less drops the LIMIT clause and returns every row with that flag.
        if(limit> 0){
            cursor =  db.rawQuery("SELECT * FROM e_operatelog WHERE upflg = ? limit ?",
                    new String[]{String.valueOf(flag),String.valueOf(limit)});
        }else{
            cursor =  db.rawQuery("SELECT * FROM e_operatelog WHERE upflg = ?",
                    new String[]{String.valueOf(flag)});
        }

        if (cursor.moveToFirst()) {
            do {
                logs.add(cursorToLog(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return logs;
    }

    public int countLogs(String operateCode, String startTime, String endTime) {
        //参数
        String params = "";
        String conditions="";
        // Builds the same filters as queryLogs, but without a leading space, so substring(4)
        // removes exactly "and ". No limit is added, and with no filters an empty argument array
        // is passed.
        if (!operateCode.trim().equals("")) {
            params += "!" + operateCode;
            conditions += "and operatecode = ?";
        }
        if (!startTime.trim().equals("")) {
            params += "!" + startTime;
            conditions += "and time > ?";
        }
        if (!endTime.trim().equals("")) {
            params += "!" + endTime;
            conditions += "and time < ?";
        }
        if (!conditions.equals("")) {
            conditions = "where " + conditions.substring(4);
        }
        SQLiteDatabase db = database.getReadableDatabase();
        String sql = "select count(*) from (select * from e_operatelog union all select * from e_operatelogfinish) "+conditions;
        Cursor cursor = db.rawQuery(sql, !params.equals("") ? params.substring(1).split("!") : new String[]{});
        int result = 0;
        if (cursor.moveToFirst()) {
            // count(*) always yields one row, so result is the total, or 0 when nothing matches.
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 根据 cursor类型获取 java类
     */
    public Log cursorToLog(Cursor cursor){
        int logId = cursor.getInt(cursor.getColumnIndex("id"));
        String operatecode = cursor.getString(cursor.getColumnIndex("operatecode"));
        Long time = cursor.getLong(cursor.getColumnIndex("time"));
        String time_s = cursor.getString(cursor.getColumnIndex("time_s"));
        String modlename =  cursor.getString(cursor.getColumnIndex("modlename"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String desc =  cursor.getString(cursor.getColumnIndex("description"));
        int upflg = cursor.getInt(cursor.getColumnIndex("upflg"));

        // The column named description feeds the Log description, and the eighth constructor
        // argument is always an empty string.
        return  new Log(logId,operatecode,time,time_s,modlename,type,desc,"",upflg);

    }





    /**
     * 只保留最新的 1000 条告警日志和操作日志
     */
    public void trimLogs() {
        SQLiteDatabase db = database.getWritableDatabase();

        // The subquery picks the id of the 1001st newest row, and that row and every older one are
        // deleted, leaving 1000. With 1000 rows or fewer, the subquery gives NULL, "id <= NULL"
        // matches nothing, and no row is removed.
        String sqlTrimAlarm = " delete from e_alarmlog where id <= (select id from e_alarmlog order by id desc limit 1 offset 1000 )  ";
        db.execSQL(sqlTrimAlarm);

        String sqlTrimOperate = " delete from e_operatelog where id <= (select id from e_operatelog order by id desc limit 1 offset 1000 )  ";
        db.execSQL(sqlTrimOperate);
    }

    public void deleteAlarmLog(int logId) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from e_alarmlog where id =?"
                , new String[]{String.valueOf(logId)});
    }

    public ArrayList<Log> getAlarmLogsByFlag(int flag, int limit) {
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<Log> logs = new ArrayList<>();
        // limit is always bound here, with no branch for 0 as in getOperateLogsByFlag, so a limit
        // of 0 returns no rows.
        Cursor cursor = db.rawQuery("SELECT * FROM e_alarmlog WHERE upflg = ? limit ?",
                new String[]{String.valueOf(flag), String.valueOf(limit)});
        if (cursor.moveToFirst()) {
            do {

                logs.add(cursorToLog(cursor));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return logs;
    }
}
