/*
 * Redirects database file lookup to DIYI/data/data/lib under external storage, for the helper to
 * use. When storage is mounted, getDatabasePath creates the directory and an empty file before
 * returning it. When storage is not mounted, it only logs and returns the same path. Both
 * openOrCreateDatabase overrides open that file directly and ignore the mode and factory.
 */
package com.example.diyi.olddata;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 把数据库文件放在SD卡目录下的Context
 */
public class SdCardDatabaseContext extends ContextWrapper {
    public SdCardDatabaseContext(Context context) {
        super(context);
    }

    @Override
    public File getDatabasePath(String name) {
        String state = Environment.getExternalStorageState();
        File baseFile;
        String dbDir;
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
            String baseDir = Environment.getExternalStorageDirectory().toString();
            // "/DIYI/" + "/data..." produces a doubled slash, which java.io.File collapses when it
            // normalizes the path.
            dbDir = baseDir + "/DIYI/" + "/data/data/lib";
            String dbPath = dbDir + "/" + name;
            baseFile = new File(dbPath);

            return baseFile;
        } else {
            String baseDir = Environment.getExternalStorageDirectory().toString();

            dbDir = baseDir + "/DIYI/" + "/data/data/lib";
            String databaseFilePath = dbDir + "/" + name;

            File dirFile = new File(dbDir);
            // Missing parent directories are created so that createNewFile can succeed.
            if (!dirFile.exists())
                dirFile.mkdirs();

            boolean isFileCreateSuccess = false;
            File dbFile = new File(databaseFilePath);
            if (!dbFile.exists()) {
                try {
                    // An IOException is only printed, and the file is returned either way.
                    isFileCreateSuccess = dbFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
                isFileCreateSuccess = true;

            return dbFile;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {

        // mode and factory are ignored, and the database opens with no cursor factory.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), null);

        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        if (this.getDatabasePath(name) != null) {
            // The error handler is not passed on, so only the default SQLite behavior applies.
            SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), null);

            return result;
        }
        return super.openOrCreateDatabase(name, mode, factory);
    }
}
