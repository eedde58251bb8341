/*
 * Sends the SQLite database files of a wrapped Context to a fixed folder under external storage.
 * Both openOrCreateDatabase overrides get the file from getDatabasePath and open it with
 * SQLiteDatabase.openOrCreateDatabase, passing no cursor factory. getDatabasePath builds the path
 * as the external storage root, then /DIYI/data/data/lib, then the database name. When storage
 * reports mounted, it also creates the folder and an empty file if either is missing.
 */
package com.example.diyi.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 外部数据库上下文，支持外部存储
 */
public class ExternalDatabaseContext extends ContextWrapper {
    public ExternalDatabaseContext(Context base) {
        super(base);
    }

    /**
     * 打开数据库
     *
     * @param name 数据库名字
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Opens the file that getDatabasePath gives for name, creating the database when the file
        // is new or empty.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    /**
     * 打开数据库
     *
     * @param name 名字
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        if (getDatabasePath(name) != null) {
            // 这里返回返回自己写的数据库路径
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        } else {
            return super.openOrCreateDatabase(name, mode, factory);
        }
    }

    /**
     * 获取数据库路径
     *
     * @param name 数据库名字
     * @return：数据库实体
     */
    @Override
    public File getDatabasePath(String name) {
        // For name "orders.db" the result is the external storage root followed by
        // /DIYI/data/data/lib/orders.db, in both branches.
        File result = null;
        String path = "";
        // When storage is not reported as mounted, only the File object is built; nothing is
        // created on disk.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 获取根目录
            path = Environment.getExternalStorageDirectory().toString() + "/DIYI/data/data/lib";
            // 数据库所在目录
            path = path + "/" + name;
            // 数据库文件
            result = new File(path);
        } else {
            // 获取根目录
            path = Environment.getExternalStorageDirectory().toString() + "/DIYI/data/data/lib";
            // 数据库所在目录
            String dirPath = path;
            // 数据库路径
            path = path + "/" + name;

            // 判断目录是否存在，不存在则创建该目录
            File dirFile = new File(dirPath);
            // mkdirs creates every missing parent folder, so the database file can then be created
            // inside it.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // 数据库文件是否创建成功
            boolean isFileCreateSuccess = false;
            // 判断文件是否存在，不存在则创建该文件
            File dbFile = new File(path);
            // An existing file is reused as it is; a missing one is created empty, and SQLite
            // treats an empty file as a new database.
            if (!dbFile.exists()) {
                try {
                    isFileCreateSuccess = dbFile.createNewFile();// 创建文件
                } catch (IOException e) {
                }
            } else {
                isFileCreateSuccess = true;
            }
            // 返回数据库文件对象
            result = dbFile;
        }
        return result;
    }
}
