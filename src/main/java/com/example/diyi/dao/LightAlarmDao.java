/*
 * Stores light alarm records (time text and value, lights, command, mode, status, creation time)
 * in l_lightalarm and moves them through a status column. Rows are added or fully rewritten from
 * LightAlarmVO objects. They are read back either all in id order or only those with status below
 * 2 in upTimeValue order. Their status is set per id, or reset in bulk from 1 to 0.
 * cursorToLightAlarm is the single row-to-object mapping both readers use.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.LightAlarmVO;

import java.util.ArrayList;
import java.util.List;

public class LightAlarmDao {
    private SmartBoxDatabaseHelper database;

    public LightAlarmDao(Context context) {
        database = SmartBoxDatabaseHelper.getInstance(context);
    }

    public void insertLightAlarm(LightAlarmVO lightalarm) {
        SQLiteDatabase db = database.getWritableDatabase();
        // status comes from getStstus, and every number is bound as a string. The VO's id is not
        // written, so the table assigns the id.
        db.execSQL("insert into l_lightalarm (upTime,lights,upTimeValue,cmd,mode,status,createTime) values(?,?,?,?,?,?,?)",
                new String[]{lightalarm.getUpTime(), lightalarm.getLights(), String.valueOf(lightalarm.getUpTimeValue()),
                        String.valueOf(lightalarm.getCmd()), String.valueOf(lightalarm.getMode()), String.valueOf(lightalarm.getStstus()), String.valueOf(lightalarm.getCreateTime())});
    }

    /**
     * 查询 status 小于 2 的记录，按 upTimeValue 升序
     */

    public List<LightAlarmVO> getPendingLightAlarms() {
        SQLiteDatabase db = database.getReadableDatabase();
        List<LightAlarmVO> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from l_lightalarm where status < 2 ORDER BY upTimeValue ASC", new String[]{});

        // Returning early on a zero count gives the same empty list the loop below would produce.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return list;
        }

        if (cursor.moveToFirst()) {
            do {

                LightAlarmVO vo = cursorToLightAlarm(cursor);
                list.add(vo);

            } while (cursor.moveToNext());

        }
        cursor.close();
        return list;
    }


    public List<LightAlarmVO> getAllLightAlarms() {
        SQLiteDatabase db = database.getReadableDatabase();
        List<LightAlarmVO> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from l_lightalarm ORDER BY id ASC", new String[]{});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return list;
        }

        if (cursor.moveToFirst()) {
            do {

                LightAlarmVO vo = cursorToLightAlarm(cursor);
                list.add(vo);

            } while (cursor.moveToNext());

        }
        cursor.close();
        return list;
    }


    public void resetPendingLightAlarms() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Only status 1 goes back to 0. Both values are below 2, so getPendingLightAlarms returns
        // the same rows before and after this call.
        db.execSQL("update l_lightalarm set status = ? where status = 1", new String[]{"0"});

    }


    public void updateLightAlarmStatus(int status,int id) {
        SQLiteDatabase db = database.getWritableDatabase();
        // An id with no row changes nothing and raises no error.
        db.execSQL("update l_lightalarm set status = ? where id = ?", new String[]{String.valueOf(status),String.valueOf(id)});

    }

    public LightAlarmVO cursorToLightAlarm(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String upTime = cursor.getString(cursor.getColumnIndex("upTime"));
        int upTimeValue = cursor.getInt(cursor.getColumnIndex("upTimeValue"));
        int cmd = cursor.getInt(cursor.getColumnIndex("cmd"));
        String lights = cursor.getString(cursor.getColumnIndex("lights"));
        int mode = cursor.getInt(cursor.getColumnIndex("mode"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

        // LightAlarmVO takes mode before lights, the reverse of the order the columns are read
        // above. createTime is read as a long, while upTimeValue is read as an int.
        return new LightAlarmVO(id, upTime, upTimeValue, cmd, mode, lights, status, createTime);
    }

    public void updateLightAlarm(LightAlarmVO lightalarm) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Rewrites every column of the row whose id equals getId(), including status and
        // createTime, so a VO holding older values overwrites newer ones in the table.
        db.execSQL("update l_lightalarm set upTime = ?, " +
                        "lights = ?, upTimeValue = ?, cmd = ?, mode = ?, status = ?, " +
                        "createTime = ? where id = ?",
                new String[]{lightalarm.getUpTime(), lightalarm.getLights(), String.valueOf(lightalarm.getUpTimeValue()),
                        String.valueOf(lightalarm.getCmd()), String.valueOf(lightalarm.getMode()), String.valueOf(lightalarm.getStstus()), String.valueOf(lightalarm.getCreateTime()),
                        String.valueOf(lightalarm.getId())});
    }

    public void clearLightAlarms() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Removes all rows whatever their status.
        db.execSQL("delete from l_lightalarm", new String[]{});
    }
}
