/*
 * Stores key/value settings in d_sys_set, keyed by para_name, with an upflag on each row.
 * upsertSystemSetting writes new rows with level 1 and upflag 1, while upsertLocalSystemSetting
 * writes level 0 and upflag 0 and resets upflag to 0 on change. getByUpflag and updateUpflag let a
 * caller fetch the rows at one flag and then move them all to another. getSettingValue reads one
 * value back.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.SystemSetVO;

import java.util.ArrayList;
import java.util.List;

public class SystemSettingDao {

    private SmartBoxDatabaseHelper database;

    public SystemSettingDao(Context context) {
        this.database = SmartBoxDatabaseHelper.getInstance(context);
    }

    public void upsertSystemSetting(String key, String value, String memo) {
        // A null value or memo is stored as an empty string.
        String val = value == null ? "" : value;
        String mem = memo == null ? "" : memo;
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from d_sys_set where para_name = ?", new String[]{key});
        if (cursor.moveToFirst()) {
            String originalValue = cursor.getString(cursor.getColumnIndex("para_value"));
            // An unchanged value causes no write. A changed one updates only para_value, so memo,
            // level and upflag keep their old values.
            if (!val.equals(originalValue)) {
                db.execSQL("UPDATE d_sys_set SET para_value = ? WHERE para_name = ?", new String[]{val,key});
            }
        } else {
            db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo,level,upflag) values(?,?,?,?,?)",
                    new String[]{key, val, mem, "1", "1"});
        }
        cursor.close();
    }

    /**
     * Unlike upsertSystemSetting, nulls are not replaced, so value must not be null when the key
     * already exists.
     */
    public void upsertLocalSystemSetting(String key, String value, String memo){
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from d_sys_set where para_name = ?", new String[]{key});
        if (cursor.moveToFirst()) {
            String originalValue = cursor.getString(cursor.getColumnIndex("para_value"));
            if (!value.equals(originalValue)) {
                // A changed value resets upflag to 0, so getByUpflag(0) will include this row.
                db.execSQL("UPDATE d_sys_set SET para_value = ?,upflag = ? WHERE para_name = ?", new String[]{value,"0",key});
            }
        } else {
            db.execSQL("INSERT INTO d_sys_set (para_name,para_value,para_memo,level,upflag) values(?,?,?,?,?)",
                    new String[]{key, value, memo, "0", "0"});
        }
        cursor.close();
    }

    /**
     * Returns an empty string for an unknown key or when the read throws. A stored NULL comes back
     * as null.
     */
    public String getSettingValue(String para_name) {
        String value = "";
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from d_sys_set where para_name = ?", new String[]{para_name});
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("para_value"));
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return value;
    }

    /**
     * Arguments are old, then new. For example, (0, 1) moves every row at 0 to 1.
     */
    public void updateUpflag(int oldUpFlag, int newUpFlag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("UPDATE d_sys_set SET upflag = ? WHERE upflag = ?", new String[]{String.valueOf(newUpFlag), String.valueOf(oldUpFlag)});
    }

    public void clear() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete  from d_sys_set");
    }

    public List<SystemSetVO> getByUpflag(int upflag) {
        List<SystemSetVO> list = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Only name, value and memo are read; level and upflag are not passed on.
        Cursor cursor = db.rawQuery("select * from d_sys_set where upflag = ?", new String[]{String.valueOf(upflag)});
        if (cursor.moveToFirst()) {
            do {
                String paraName = cursor.getString(cursor.getColumnIndex("para_name"));
                String paraValue = cursor.getString(cursor.getColumnIndex("para_value"));
                String paraMemo = cursor.getString(cursor.getColumnIndex("para_memo"));
                list.add(new SystemSetVO(paraName, paraValue, paraMemo));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
