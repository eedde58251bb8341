/*
 * Keeps photo records in p_photo, each with a local path, a remote url and an upflag, through the
 * SmartBoxDatabaseHelper taken from the given Context. Photos are added with insert and fetched in
 * batches by flag with queryByUpflag. They are then moved to another flag in bulk or per path, or
 * removed by path or all at once. cursorToPhoto maps each row back to a Photo, including its id.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoDao {

    private SmartBoxDatabaseHelper database;

    public PhotoDao(Context context) {
        database = SmartBoxDatabaseHelper.getInstance(context);
    }

    /**
     * Inserts unconditionally, so calling it twice for the same photo yields two rows. upflag is
     * taken from the photo rather than fixed, and id is left to the table.
     */
    public void insert(Photo photo) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("insert into p_photo " +
                        "(packageid,takenumber,receivenumber,taketime,starttime,path,type,url,upflag,expressCompanyId) " +
                        "values(?,?,?,?,?,?,?,?,?,?)",
                new String[]{photo.getPackageID(), photo.getTakenumber(), photo.getReceivenumber(),
                        String.valueOf(photo.getTaketime()), String.valueOf(photo.getStarttime()),
                        photo.getPath(), String.valueOf(photo.getType()), photo.getUrl(),
                        String.valueOf(photo.getUpflag()), photo.getExpressCompanyId()
                });
    }

    /**
     * Arguments are the new flag first, then the old flag. Every row at oldUpFlag moves to
     * newUpFlag in one statement.
     */
    public void updateUpflag(int newUpFlag, int oldUpFlag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update p_photo set upflag = ? where upflag = ?", new String[]{String.valueOf(newUpFlag),
                String.valueOf(oldUpFlag)});
    }

    public List<Photo> queryByUpflag(int upflag, int limit) {
        List<Photo> photoList = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Returns at most limit rows, in no set order. An empty result gives an empty list.
        Cursor cursor = db.rawQuery("select * from p_photo where upflag = ? limit ?",
                new String[]{String.valueOf(upflag), String.valueOf(limit)});
        if (cursor.moveToFirst()) {
            do {
                Photo photo = cursorToPhoto(cursor);
                photoList.add(photo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return photoList;
    }

    /**
     * Removes every row with this exact path, not just one.
     */
    public void deleteByPath(String path) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from p_photo where path = ?", new String[]{path});
    }


    /**
     * Deletes every row in p_photo with no condition.
     */
    public void clear() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from p_photo");
    }

    public Photo cursorToPhoto(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String packageID = cursor.getString(cursor.getColumnIndex("packageid"));
        String takenumber = cursor.getString(cursor.getColumnIndex("takenumber"));
        String receivenumber = cursor.getString(cursor.getColumnIndex("receivenumber"));
        long taketime = cursor.getLong(cursor.getColumnIndex("taketime"));
        long starttime = cursor.getLong(cursor.getColumnIndex("starttime"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        int upflag = cursor.getInt(cursor.getColumnIndex("upflag"));
        String expressCompanyId = cursor.getString(cursor.getColumnIndex("expressCompanyId"));

        return new Photo(id, packageID, takenumber, receivenumber, taketime, starttime, path, type, url,
                upflag, expressCompanyId);
    }

    /**
     * Changes the flag only if the row at localPath still has oldUpFlag, so a row already moved to
     * another flag is left alone. For example, (2, 1, p) turns 1 into 2 for p but skips a row of p
     * that is at 0.
     */
    public void updateUpflagByPath(int newUpFlag, int oldUpFlag, String localPath) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update p_photo set upflag = ? where path = ? and upflag = ?", new String[]{String.valueOf(newUpFlag),localPath,
                String.valueOf(oldUpFlag)});
    }
}
