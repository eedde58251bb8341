/*
 * Reads every row of b_desk and turns each into a DeskInfo, with no filter or ordering beyond what
 * the query returns; the class never writes.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.DeskInfo;

import java.util.ArrayList;

public class DeskInfoDao
{
    private SmartBoxDatabaseHelper database;
    
    public DeskInfoDao(final Context context) {
        this.database = SmartBoxDatabaseHelper.getInstance(context);
    }
    
    public ArrayList<DeskInfo> getAllDesks() {
        final SQLiteDatabase db = this.database.getReadableDatabase();
        final ArrayList<DeskInfo> list = new ArrayList<DeskInfo>();
        // An empty table gives an empty list.
        final Cursor cursor = db.rawQuery("select * from b_desk", new String[0]);
        if (cursor.moveToFirst()) {
            do {
                list.add(this.cursorToDeskInfo(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    
    private DeskInfo cursorToDeskInfo(final Cursor cursor) {
        final String name = cursor.getString(cursor.getColumnIndex("deskName"));
        final int type = cursor.getInt(cursor.getColumnIndex("deskType"));
        final int state = cursor.getInt(cursor.getColumnIndex("totalBox"));
        final int box = cursor.getInt(cursor.getColumnIndex("deskState"));
        final int size = cursor.getInt(cursor.getColumnIndex("screenBehind"));
        final String boxsize = cursor.getString(cursor.getColumnIndex("boxsize"));

        // Values go to DeskInfo by position: totalBox first, then deskName, deskType, deskState,
        // boxsize and screenBehind. The local names state, box and size do not match the columns
        // they hold, so go by the column strings when changing this.
        return new DeskInfo(state, name,type, box, boxsize,  size);

    }
}
