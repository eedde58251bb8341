/*
 * Mirrors a fetched list of ZiYuan records into z_zi_yuan and tracks the local files they point
 * to; localPath may hold several file paths joined by commas. syncResources compares the fetched
 * list with getAll. It deletes rows whose file path changed or whose local files are gone, inserts
 * new or dropped records with upFlag 0 and an empty localPath, refreshes validity times for the
 * rest, and removes rows and files no longer in the list. getFirstPending hands out one row at
 * upFlag 0 or 2, updateUpFlagAndLocalPath records a new flag and path, and the per-site queries
 * and isValidNow read rows back.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.apk.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceDao {

    //将请求到的资源列表同步到本地数据库，有新插入的记录时返回true
    public boolean syncResources(List<ZiYuan> newAdList) {
        // newAdd becomes true as soon as any record is inserted, whether it is brand new or
        // re-added after its row was deleted.
        boolean newAdd = false;
        // localList is a snapshot taken before any change, so rows deleted in the first loop still
        // appear in it during the second loop.
        List<ZiYuan> localList = getAll();
        for (int i = 0; i < newAdList.size(); i++) {
            ZiYuan newAd = newAdList.get(i);
            // Starts true, so an item with no matching local id falls through to insert. Only the
            // unchanged-file branch sets it to false.
            boolean notNewAdd = true;
            for (int j = 0; j < localList.size(); j++) {
                ZiYuan localAd = localList.get(j);
                //本地数据库存在新请求到的广告
                if (newAd.AdvertisingId == localAd.AdvertisingId) {
                    //本地数据库存在这个广告，但是文件path变了 需要重新下载
                    if (!newAd.AdvertisingFilePath.equals(localList.get(j).AdvertisingFilePath)) {
                        String localFilePath = localList.get(j).localPath;
                        //删除文件
                        FileUtils.deleteFilesByPaths(localFilePath);
                        //删除数据库记录
                        int id = localList.get(j).AdvertisingId;
                        // Deleting the row first lets the later insert pass its exists check, so
                        // the record comes back with upFlag 0 and an empty localPath.
                        deleteById(id);
                        //插入数据库记录 需要重新下载
                        notNewAdd = true;
                    } else {
                        //文件path没变 再去判断本地文件是否存在 是否需要重新下载
                        boolean needDownLoad = false;
                        // A null or empty localPath leaves needDownLoad false, so such a row is
                        // kept and only gets its times updated.
                        if (localList.get(j).localPath != null && !"".equals(localList.get(j).localPath)) {
                            String localPath = localList.get(j).localPath;
                            // One missing file is enough to force a new download. For example,
                            // with localPath a,b where b is gone, the row is deleted and
                            // re-inserted.
                            if (localPath.contains(",")) {
                                String[] paths = localPath.split(",");
                                for (int k = 0; k < paths.length; k++) {
                                    if (!FileUtils.isFileExists(paths[k])) {
                                        needDownLoad = true;
                                        break;
                                    }
                                }
                            } else {
                                if (!FileUtils.isFileExists(localPath)) {
                                    needDownLoad = true;
                                }
                            }
                        }
                        if (needDownLoad) {
                            //删除本地文件和数据库记录
                            String localFilePath = localList.get(j).localPath;
                            FileUtils.deleteFilesByPaths(localFilePath);
                            int id = localList.get(j).AdvertisingId;
                            deleteById(id);
                            notNewAdd = true;
                        } else {
                            //更新一下新请求资源的 有效时间到数据库
                            updateTime(newAd.AdvertisingId, newAd.StartTime, newAd.EndTime, newAd.ValidTimeType);
                            // False keeps the record out of the insert below, so the row's upFlag
                            // and localPath stay as they were.
                            notNewAdd = false;
                        }
                    }
                }
            }
            // Reached for an unmatched id or after a delete above. insert itself skips any id
            // still present.
            if (notNewAdd) {
                newAdd = true;
                insert(newAd);
            }
        }

        //删除本地数据库已经不在请求资源列表中的资源
        boolean delete = true;
        // delete is true at the start of each outer pass. A match in the fetched list clears it,
        // and the else branch sets it back to true for the next local record.
        for (int k = 0; k < localList.size(); k++) {
            for (int i = 0; i < newAdList.size(); i++) {
                if (localList.get(k).AdvertisingId == newAdList.get(i).AdvertisingId) {
                    delete = false;
                    break;
                }
            }
            // Example: local ids 5 and 7 checked against fetched ids 5 and 9 leave 5 alone here
            // and remove 7's files and row.
            if (delete) {
                String localFilePath = localList.get(k).localPath;
                // A comma list is split and its files are deleted one by one, in the same format
                // the first loop checks.
                if (localFilePath.contains(",")) {
                    String[] paths = localFilePath.split(",");
                    for (int l = 0; l < paths.length; l++) {
                        FileUtils.deleteFile(paths[l]);
                    }
                } else {
                    FileUtils.deleteFile(localFilePath);
                }
                deleteById(localList.get(k).AdvertisingId);
            } else {
                delete = true;
            }
        }
        // Example: fetched ids 5 and 9, where 5 is unchanged with its files present and 9 is new,
        // return true. If every fetched id matches a row whose path is the same and whose files
        // exist, the result is false.
        return newAdd;
    }

    /**
     * This shared helper is where every query in this class opens its database.
     */
    private SmartBoxDatabaseHelper database;

    public ResourceDao(Context context) {
        database = SmartBoxDatabaseHelper.getInstance(context);
    }

    /**
     * Returns true only when a row with the record's AdvertisingId exists. An empty table returns
     * false after the first query alone.
     */
    public boolean exists(ZiYuan ziYuan) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor total = db.rawQuery("select * from z_zi_yuan", new String[]{});
        if (total.getCount() > 0) {
            Cursor cursor = db.rawQuery("select * from z_zi_yuan where id = ?", new String[]{String.valueOf(ziYuan.AdvertisingId)});
            if (cursor.getCount() == 0) {
                total.close();
                cursor.close();
                return false;
            }
            total.close();
            cursor.close();
            return true;
        }
        total.close();
        return false;
    }

    public List<ZiYuan> getSite4Completed() {
        List<ZiYuan> list = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Returns site 4 rows whose upFlag is 1; rows at other flags are left out.
        Cursor cursor = db.rawQuery("select * from z_zi_yuan where advertisingSite = ? and upFlag = ?", new String[]{"4", "1"});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziyuan = cursorToZiYuan(cursor);
                list.add(ziyuan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Zeroes downloadCount on rows at upFlag 0 before picking, but rows at upFlag 2 keep theirs.
     * The pick has no ORDER BY, so which pending row comes back is up to SQLite. Null means no row
     * is pending.
     */
    public ZiYuan getFirstPending() {
        resetDownloadCount();
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from z_zi_yuan where upFlag = 0 or upFlag = 2 limit 1", new String[]{});
        ZiYuan ziyuan = null;
        if (cursor.moveToFirst()) {
            ziyuan = cursorToZiYuan(cursor);
        }
        cursor.close();
        return ziyuan;
    }

    public List<ZiYuan> getAll() {
        List<ZiYuan> list = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from z_zi_yuan", new String[]{});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziyuan = cursorToZiYuan(cursor);
                list.add(ziyuan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public List<ZiYuan> getSite1List() {
        List<ZiYuan> list = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Returns all site 1 rows, whatever their upFlag.
        Cursor cursor = db.rawQuery("select * from z_zi_yuan where advertisingSite = ?", new String[]{"1"});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziyuan = cursorToZiYuan(cursor);
                list.add(ziyuan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public void resetDownloadCount() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update z_zi_yuan set downloadCount = ? where upFlag = ?", new String[]{"0", "0"});
    }

    public ZiYuan getById(int id) {
        SQLiteDatabase db = database.getReadableDatabase();
        // Returns null when no row has this id.
        Cursor cursor = db.rawQuery("select * from z_zi_yuan where id = ?", new String[]{String.valueOf(id)});
        ZiYuan ziyuan = null;
        if (cursor.moveToFirst()) {
            ziyuan = cursorToZiYuan(cursor);
        }
        cursor.close();
        return ziyuan;
    }

    public List<ZiYuan> getSite2Completed() {
        List<ZiYuan> list = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Returns site 2 rows whose upFlag is 1.
        Cursor cursor = db.rawQuery("select * from z_zi_yuan where advertisingSite = ? and upFlag = ?", new String[]{"2", "1"});
        if (cursor.moveToFirst()) {
            do {
                ZiYuan ziyuan = cursorToZiYuan(cursor);
                list.add(ziyuan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    //id为广告文件id，不是url的string
    public boolean isValidNow(int id) {
        // A missing row is invalid. A row with ValidTimeType 1 is valid only while
        // DateUtil.isNowBetween accepts its StartTime and EndTime. Any other type is always valid.
        boolean isValid = true;
        ZiYuan ziYuan = getById(id);
        if (ziYuan != null) {
            if (ziYuan.ValidTimeType == 1) {
                isValid = DateUtil.isNowBetween(ziYuan.StartTime, ziYuan.EndTime);
            }
        } else {
            isValid = false;
        }
        return isValid;
    }


    /**
     * Does nothing if the id already exists. A new row always starts at upFlag 0 with an empty
     * localPath, while downloadCount is taken from the record.
     */
    public void insert(ZiYuan ziYuan) {
        if (!exists(ziYuan)) {
            SQLiteDatabase db = database.getReadableDatabase();
            db.execSQL("insert into z_zi_yuan (id,advBelonged,advertisingSite,advertisingFileType," +
                            "advertisingName,advertisingContent,advertisingLinkType,advertisingFilePath,sort," +
                            "validTimeType,byTime,startTime,endTime,upFlag,localPath,downloadCount)" +
                            "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new String[]{String.valueOf(ziYuan.AdvertisingId), String.valueOf(ziYuan.AdvBelonged),
                            String.valueOf(ziYuan.AdvertisingSite), String.valueOf(ziYuan.AdvertisingFileType),
                            ziYuan.AdvertisingName, ziYuan.AdvertisingContent, ziYuan.AdvertisingLinkType,
                            ziYuan.AdvertisingFilePath, String.valueOf(ziYuan.Sort),
                            String.valueOf(ziYuan.ValidTimeType), String.valueOf(ziYuan.ByTime),
                            ziYuan.StartTime, ziYuan.EndTime, "0", "", String.valueOf(ziYuan.downloadCount)
                    });
        }
    }

    /**
     * Touches only the validity fields, so upFlag, localPath and downloadCount survive a sync.
     */
    public void updateTime(int id, String startTime, String endTime, int validTimeType) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update z_zi_yuan set startTime = ? ,endTime = ? ,validTimeType = ?  where id = ?", new String[]{startTime, endTime, String.valueOf(validTimeType), String.valueOf(id)});
    }

    /**
     * String.valueOf turns a null localPath into the text null. syncResources splits this column
     * on commas, so several files are stored as one comma-joined string.
     */
    public void updateUpFlagAndLocalPath(int upFlag, String localPath, int id) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update z_zi_yuan set upFlag = ?, localPath = ? where id = ?", new String[]{String.valueOf(upFlag), String.valueOf(localPath), String.valueOf(id)});
    }

    public void clear() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from z_zi_yuan", new String[]{});
    }

    /**
     * Removes only the row. Any files at its localPath are left to the caller, as syncResources
     * does.
     */
    public void deleteById(int id) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from z_zi_yuan  where id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Reads columns by name. StartTime and EndTime stay strings, the form isValidNow passes to
     * DateUtil.
     */
    private ZiYuan cursorToZiYuan(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int advBelonged = cursor.getInt(cursor.getColumnIndex("advBelonged"));
        int advertisingSite = cursor.getInt(cursor.getColumnIndex("advertisingSite"));
        int advertisingFileType = cursor.getInt(cursor.getColumnIndex("advertisingFileType"));
        String advertisingName = cursor.getString(cursor.getColumnIndex("advertisingName"));
        String advertisingContent = cursor.getString(cursor.getColumnIndex("advertisingContent"));
        String advertisingLinkType = cursor.getString(cursor.getColumnIndex("advertisingLinkType"));
        String advertisingFilePath = cursor.getString(cursor.getColumnIndex("advertisingFilePath"));
        int sort = cursor.getInt(cursor.getColumnIndex("sort"));
        int validTimeType = cursor.getInt(cursor.getColumnIndex("validTimeType"));
        int byTime = cursor.getInt(cursor.getColumnIndex("byTime"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        int upFlag = cursor.getInt(cursor.getColumnIndex("upFlag"));
        String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
        int downloadCount = cursor.getInt(cursor.getColumnIndex("downloadCount"));
        ZiYuan ziyuan = new ZiYuan(id, advBelonged, advertisingSite, advertisingFileType,
                advertisingName, advertisingContent, advertisingLinkType, advertisingFilePath,
                sort, validTimeType, byTime, startTime, endTime, upFlag, localPath, downloadCount);
        return ziyuan;
    }
}
