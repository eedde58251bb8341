/*
 * Copies an operation log into e_operatelogfinish and clears that table. This finished table is
 * the one LogDao merges with e_operatelog for its searches and counts.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.Log;

/**
 * 已完成操作日志表（e_operatelogfinish）的读写
 */
public class LogFinishDao {

    private SmartBoxDatabaseHelper database;

    public LogFinishDao(Context context) {
        database = SmartBoxDatabaseHelper.getInstance(context);
    }

    public void insertFinishedLog(Log log) {
        SQLiteDatabase db = database.getWritableDatabase();
        // The log's id and upflg are not copied: upflg is always written as 1, and the table
        // assigns the id. Numbers become text by concatenating them with an empty string.
        db.execSQL("insert into e_operatelogfinish(operatecode,time,time_s,modlename,type,description,upflg) values(?,?,?,?,?,?,?)",
                new String[]{log.getOperatecode(), log.getTime() + "", log.getTime_s(), log.getModlename(), log.getType() + "", log.getDescription(), "1"});
    }


    public void clearFinishedLogs(){
        SQLiteDatabase db = database.getWritableDatabase();
        String sql =  "delete from e_operatelogfinish";
        db.execSQL(sql);

    }

}
