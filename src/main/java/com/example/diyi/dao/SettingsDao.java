/*
 * Deletes every row of c_boxorderfinish, with no condition, through the SmartBoxDatabaseHelper
 * taken from the given Context.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;

public class SettingsDao {

    private SmartBoxDatabaseHelper database;

    public SettingsDao(Context context) {
        database = SmartBoxDatabaseHelper.getInstance(context);
    }

    public void clearBoxOrderFinish() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from c_boxorderfinish");
    }
}
