/*
 * Provides one shared SQLite helper for "diyibox.db" at schema version 23, with the file's
 * location chosen by SdCardDatabaseContext. onCreate and onUpgrade do nothing, so every table the
 * DAO queries has to exist in the file already.
 */
package com.example.diyi.olddata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库管理类
 */
public class DiyiBoxDbHelper extends SQLiteOpenHelper {
    private static DiyiBoxDbHelper instance;

    private DiyiBoxDbHelper(Context context) {
        // The file is opened through the wrapper context. When a file with a lower stored version
        // is opened, the empty onUpgrade runs and the version is then recorded as 23.
        super(new SdCardDatabaseContext(context), "diyibox.db", null, 23);
    }

    public static synchronized DiyiBoxDbHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (DiyiBoxDbHelper.class) {
                // The application context is stored so that the singleton does not keep a
                // reference to a short-lived Activity context.
                if (null == instance)
                    instance = new DiyiBoxDbHelper(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Any exception from closing is swallowed, and the static instance is always cleared.
     */
    public void closeDatabase() {
        if (null != instance) {
            try {
                instance.getWritableDatabase().close();
            } catch (Exception e) {
            }
            // Once this is null, the next getInstance call builds a new helper.
            instance = null;
        }
    }
}
