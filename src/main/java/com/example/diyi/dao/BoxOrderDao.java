/*
 * Stores and updates parcel orders for storage boxes in the c_boxorder table. It also reads an
 * order's courier company from that table or from c_boxorderfinish. Inserts stamp startTime in
 * whole seconds and fill fixed defaults for every column the caller does not supply.
 * replaceBoxOrder removes earlier rows for the same package before inserting. Upload state lives
 * in upFlag: insertBoxOrder sets it to 1, replaceBoxOrder sets it to 0, and resetUploadFlags moves
 * it from 10 back to 0. Each method opens the database itself, so no call order is required.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.database.SmartBoxDatabaseHelper;

/**
 * 数据库类
 */
public class BoxOrderDao {

    /**
     * Helper from SmartBoxDatabaseHelper.getInstance; each method asks it for a readable or
     * writable database on every call.
     */
    private SmartBoxDatabaseHelper database;

    public BoxOrderDao(Context context) {
        database = SmartBoxDatabaseHelper.getInstance(context);
    }

    public void insertBoxOrder(String packageId, String rcvNumber, String operateUser, String expressCompany,
                               String castRealName, String castIdNumber, String castPicUrl, int boxNo,
                               int boxType, int leaseStatus, int realNameStatus, int inClientType, long preSendOrderId) {
        SQLiteDatabase db = database.getWritableDatabase();
        long mills = System.currentTimeMillis();
        // The 28 values line up with the 28 columns by position. password gets "00"; picPath,
        // picUrl, remark, realName and idNumbers get empty strings; smsTime, endTime and
        // updateTime get 0; status gets 5, upFlag 1, and realNameStatus goes into userType.
        // startTime is in seconds, so 1700000000123 ms becomes "1700000000".
        db.execSQL("insert into c_boxorder (packageID,rcvNumber,operateUser,password,expressCompany,picPath,picUrl,remark,startTime," +
                        "smsTime,endTime,updateTime,boxNo,boxType,alarm,pickup,status,upFlag,smsStatus,leaseStatus,userType,realName," +
                        "idNumbers,castRealName,castIdCard,castPicUrl,expressInClient, preSendOrderId) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{packageId, rcvNumber, operateUser, "00", expressCompany, "", "", "", String.valueOf(mills / 1000), "0", "0",
                        "0", String.valueOf(boxNo), String.valueOf(boxType), "0", "0", "5", "1", "0", String.valueOf(leaseStatus), String.valueOf(realNameStatus),
                        "", "", castRealName, castIdNumber, castPicUrl, String.valueOf(inClientType), String.valueOf(preSendOrderId)});
    }


    public void resetUploadFlags() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Only rows whose upFlag is exactly 10 change; every other flag value is left as it is.
        db.execSQL("update c_boxorder set upFlag = 0 where upFlag = 10 ", new String[]{});
    }

    /**
     * 更新表单数据
     */
    public void replaceBoxOrder(String packageId, String rcvNumber, String operateUser, String expressCompany,
                                String realName, String idNumber, String picUrl, int boxNo,
                                int boxType, int leaseStatus, int type) {
        SQLiteDatabase db = database.getWritableDatabase();
        long mills = System.currentTimeMillis();

        /*
         *先删除同单号的记录，再进行插入*/
        db.execSQL("delete from c_boxorder where packageID = ?", new String[]{packageId});

        // The delete and this insert are two separate statements with no transaction around them,
        // so an insert that throws leaves the package with no row. Unlike insertBoxOrder, this
        // writes status and upFlag as 0, puts type into userType, and leaves expressInClient and
        // preSendOrderId unset.
        db.execSQL("insert into c_boxorder (packageID,rcvNumber,operateUser,password,expressCompany,picPath,picUrl,remark,startTime," +
                        "smsTime,endTime,updateTime,boxNo,boxType,alarm,pickup,status,upFlag,smsStatus,leaseStatus," +
                        "userType,realName,idNumbers,castRealName,castIdCard,castPicUrl) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{packageId, rcvNumber, operateUser, "00",
                        expressCompany, "", "", "", String.valueOf(mills / 1000),
                        "0", "0", "0", String.valueOf(boxNo),
                        String.valueOf(boxType), "0", "0", "0",
                        "0", "0", String.valueOf(leaseStatus), String.valueOf(type),
                        "", "", realName, idNumber, picUrl});
    }

    public void clearBoxOrders() {
        SQLiteDatabase db = database.getWritableDatabase();
        String sql = "delete from c_boxorder";
        // Removes every row of c_boxorder; c_boxorderfinish is not touched.
        db.execSQL(sql);

    }

    /**
     * 更新单号的取件信息
     */
    public void updateBoxOrderPickup(String packageId, String picPath,
                                     String url, String pick_castRealName, String pick_castIdCard,
                                     String pick_castPicUrl, String expressCompany) {
        SQLiteDatabase db = database.getWritableDatabase();
        long currentTime = System.currentTimeMillis() / 1000;
        // The expressCompany argument is written to the remark column, not to expressCompany.
        // updateTime becomes the current time in seconds. A packageId with no row updates nothing.
        db.execSQL("update c_boxorder set picPath = ?," +
                        "picUrl = ?,pickRealName = ?,pickIdCard = ?," +
                        "pickPicUrl = ?,remark = ?,updateTime = ? where packageID = ?"
                ,
                new String[]{picPath, url, pick_castRealName, pick_castIdCard, pick_castPicUrl, expressCompany, String.valueOf(currentTime), packageId});

    }

    /**
     * 更改照片的url
     */
    public void updateBoxOrderPicUrl(String packageId, String strUrl) {
        SQLiteDatabase db = database.getWritableDatabase();
        // The same url is written to both the active table and c_boxorderfinish, so it changes in
        // whichever table holds the package; an id found in neither changes nothing.
        db.execSQL("update c_boxorder set picUrl = ? where packageID = ?",
                new String[]{strUrl, packageId});
        db.execSQL("update c_boxorderfinish set picUrl = ? where packageID = ?",
                new String[]{strUrl, packageId});
    }

    /**
     * 根据单号获取快递公司，没有记录时返回 null
     */

    public String getExpressCompany(String packageId) {
        SQLiteDatabase db = database.getReadableDatabase();
        // Rows from c_boxorder count only when their status is 6, while any c_boxorderfinish row
        // counts. The union is sorted by id across both tables and cut to one row, so the loop
        // below reads at most one value.
        Cursor cursor = db
                .rawQuery(
                        "select * from c_boxorder where (packageID = ? and status = 6) "
                                + "union all select * from c_boxorderfinish where packageID = ? "
                                + "order by id desc limit 1",
                        new String[]{packageId, packageId});
        String company = null;
        if (cursor.moveToFirst()) {
            do {
                company = cursor.getString(cursor.getColumnIndex("expressCompany"));
            } while (cursor.moveToNext());

        }
        cursor.close();

        return company;
    }

}
