/*
 * Maintains phone numbers, each with a level, in u_user_list through the SmartBoxDatabaseHelper
 * taken from the given Context.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.net.response.UserListEntity;

import java.util.List;

public class UserListDao {

    private SmartBoxDatabaseHelper database;

    public UserListDao(Context context) {
        this.database = SmartBoxDatabaseHelper.getInstance(context);
    }

    /**
     * Runs one insert per entity, with no transaction and no duplicate check. An insert that
     * throws partway leaves the earlier rows in place.
     */
    public void insertAll(List<UserListEntity> list) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (UserListEntity user : list) {
            db.execSQL("insert into u_user_list (phone,level) values(?,?)", new String[]{user.getMobilePhone(), String.valueOf(user.getListType())});
        }
    }

    public void deleteByPhoneAndLevel(String mobilePhone, int listType) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Removes every row matching both the phone and the level.
        db.execSQL("delete from u_user_list where phone = ? and level = ?", new String[]{mobilePhone, String.valueOf(listType)});
    }

    public void insert(String mobilePhone, int listType) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("insert into u_user_list (phone,level) values(?,?)", new String[]{mobilePhone, String.valueOf(listType)});
    }

    public void clear() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Only levels 0 and 1 are removed; rows at any other level remain.
        db.execSQL("delete from u_user_list where level in (0,1)", new String[0]);
    }
}
