/*
 * Manages box rows in the b_boxinfo table. insertBox creates a row with its runtime state columns
 * set to "0", the update methods change lock, failure, address, ordering and upload-flag columns,
 * and the query methods turn rows into Box objects through cursorToBox. A box is found either by
 * its global boxNo or by a deskNo paired with deskBoxNo or deskBoxNum. groupBoxesByDesk builds one
 * list per desk number from every row. Each query closes its cursor before returning, and a lookup
 * that finds nothing returns null, 0, 1 or -1 depending on the method.
 */
package com.example.diyi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * 格口信息dao
 */
public class BoxDao {
    private SmartBoxDatabaseHelper dbHelper;
    /**
     * The no-argument constructor takes its Context from BaseApplication.getInstance(), so it can
     * be used where no Context is at hand.
     */
    public BoxDao(){
        dbHelper = SmartBoxDatabaseHelper.getInstance(BaseApplication.getInstance());
    }
    public BoxDao(Context context) {
        dbHelper = SmartBoxDatabaseHelper.getInstance(context);
    }

    public int getFirstBoxNo() {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // "limit 1,1" means offset 1, count 1. It returns the boxNo of the second row with deskAB
        // = 2 in the order SQLite returns rows, and 0 when fewer than two such rows exist.
        Cursor cursor = writeDb.rawQuery("select boxNo from b_boxinfo where deskAB = 2 limit 1,1",new String[]{});

        int boxNo = 0;
        if (cursor.moveToFirst()) {
            boxNo = cursor.getInt(cursor.getColumnIndex("boxNo"));
        }

        cursor.close();
        return boxNo;
    }

    /**
     *查询第一柜机
     * @return
     */
    public int getFirstDeskNo() {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // Uses the same offset-1 row as getFirstBoxNo. The default of 1 is returned when there is
        // no second row with deskAB = 2.
        Cursor cursor = writeDb.rawQuery("select deskNo from b_boxinfo where deskAB = 2 limit 1,1",new String[]{});

        int deskNo = 1;
        if (cursor.moveToFirst()) {
            deskNo = cursor.getInt(cursor.getColumnIndex("deskNo"));
        }

        cursor.close();
        return deskNo;
    }

    /**
     * 插入格口
     * @param boxNo 格口编号
     * @param boxType 格口类型
     * @param deskNo  屏幕Id
     * @param deskBoxNo 序号
     * @param deskBoxNum 第几号格口
     * @param deskAB  主或从
     * @param deskAdressNo  屏地址
     * @param locked  格口锁
     */
    public void insertBox(int boxNo,String boxType,int deskAB,int deskBoxNo,int deskBoxNum,int deskNo,int deskAdressNo,int locked,int boxLocation,int boxSize,int deskType,int upflag,int lattice) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // deviceID is written as "0", cmd as "0,0", and open, goods, occupy and failure as "0".
        // The lattice argument is stored in the screenBehind column. Every value is bound as a
        // string.
        writeDb.execSQL("insert into b_boxinfo (deviceID,boxNo,deskNo,deskAdressNo,deskAB,deskBoxNo,deskBoxNum,boxType,cmd,open,locked,goods,occupy,failure,boxLocation,boxSize,deskType,upflag,screenBehind)"
                + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] { "0",String.valueOf(boxNo), String.valueOf(deskNo),String.valueOf(deskAdressNo), String.valueOf(deskAB),String.valueOf(deskBoxNo),String.valueOf(deskBoxNum), boxType, "0,0", "0",String.valueOf(locked),"0","0","0",String.valueOf(boxLocation),String.valueOf(boxSize),String.valueOf(deskType),String.valueOf(upflag),String.valueOf(lattice) });
    }

    /**
     * 更新格口的 deskBoxNo
     * @param boxNo
     * @param deskBoxNo
     */
    public void updateDeskBoxNo(int boxNo,int deskBoxNo) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // Changes every row that has this boxNo. An unknown boxNo changes nothing.
        writeDb.execSQL("update b_boxinfo set deskBoxNo = ? where boxNo = ?",new String[]{String.valueOf(deskBoxNo),String.valueOf(boxNo)});
    }

    /**
     * 更新锁状态
     * @param locked
     * @param deskBoxNo
     */
    public void lockBox(int locked,int deskBoxNo) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // Only rows with deskType 5 and deskAB 2 are changed. deskNo is not part of the condition,
        // so every such row with this deskBoxNo is updated, whatever desk it belongs to.
        writeDb.execSQL("update b_boxinfo set locked = ? where deskType = 5 and deskBoxNo = ? and deskAB = 2",new String[]{String.valueOf(locked),String.valueOf(deskBoxNo)});
    }

    /**
     * 更新格口的锁定和故障状态
     */
    public void updateBoxStatus(int boxNo, int locked, int failure) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        writeDb.execSQL("update b_boxinfo set locked = ?, failure = ? where boxNo = ?", new String[]{String.valueOf(locked), String.valueOf(failure), String.valueOf(boxNo)});
    }

    /**
     * 查询指定格口
     * @param deskNo
     * @param deskBoxNo
     * @return
     */
    public Box getBoxByDeskBoxNo(int deskNo, int deskBoxNo) {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // The integers become bind strings by concatenation with "". Only the first matching row
        // is mapped, and null is returned when none matches.
        Cursor cursor = writeDb.rawQuery("select * from b_boxinfo where deskBoxNo = ? and deskNo = ?",new String[]{deskBoxNo+"",deskNo+""});
        if (cursor.moveToFirst()) {
            Box box = cursorToBox(cursor);
            cursor.close();
            return box;
        }
        cursor.close();
        return null;
    }

    public Box getBoxByDeskBoxNum(int deskNo, int deskBoxNum) {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // Same as getBoxByDeskBoxNo but matches deskBoxNum, the value cursorToBox sets through
        // setDeskBoxNum.
        Cursor cursor = writeDb.rawQuery("select * from b_boxinfo where deskBoxNum = ? and deskNo = ?",new String[]{ deskBoxNum + "",deskNo + ""});
        if (cursor.moveToFirst()) {
            Box box = cursorToBox(cursor);
            cursor.close();
            return box;
        }
        cursor.close();
        return null;
    }

    /**
     * 更新显示屏号
     * @param deskBoxNum
     * @param deskAdressNo
     * @param deskBoxNo
     * @param deskNo
     */
    public void updateDeskAddress(int deskNo,int deskBoxNum,int deskAdressNo,int deskBoxNo) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // The row is found by deskNo plus deskBoxNum, and both deskAdressNo and deskBoxNo are
        // rewritten in that one statement.
        writeDb.execSQL("update b_boxinfo set deskAdressNo = ?,deskBoxNo = ? where deskNo = ? and deskBoxNum = ?", new String[]{String.valueOf(deskAdressNo),String.valueOf(deskBoxNo),String.valueOf(deskNo),String.valueOf(deskBoxNum)});
    }

    /**
     * 获取格口列表
     * @param deskNo
     * @return
     */
    public List<Box> getBoxesByDesk(int deskNo) {
        List<Box> boxes = new ArrayList<>();

        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // Sorted by ascending boxNo. A desk with no rows gives an empty list, not null.
        Cursor cursor = writeDb.rawQuery("select * from b_boxinfo where deskNo = ? ORDER BY boxNo ASC", new String[]{deskNo + ""});
        if (cursor.moveToFirst()) {
            do {
                Box box = cursorToBox(cursor);
                boxes.add(box);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return boxes;

    }

    public Box getBoxByNo(int boxNo) {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // Returns null when no row has this boxNo.
        Cursor cursor = writeDb.rawQuery("select * from b_boxinfo where boxNo = ?",new String[]{boxNo+""});
        if (cursor.moveToFirst()) {
            Box box = cursorToBox(cursor);
            cursor.close();
            return box;
        }
        cursor.close();
        return null;
    }

    /**
     * 按柜机分组
     * @return
     */
    public ArrayList<ArrayList<Box>> groupBoxesByDesk() {
        // The query has no ORDER BY, so groups follow the order in which rows come back. The loop
        // expects rows in ascending deskNo order, because any change of deskNo closes the current
        // group and starts a new one.
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        ArrayList<ArrayList<Box>> resource = new ArrayList<>();
        int deskNo;
        int deskCount = 1;
        ArrayList<Box> temp = null;
        Cursor cursor = writeDb.rawQuery("select * from b_boxinfo",new String[]{});
        if (cursor.moveToFirst()) {
            do {
                Box box = cursorToBox(cursor);
                deskNo = box.getDeskNo();
                // deskCount is the desk whose group is being filled. A row whose deskNo equals it
                // joins the open group.
                if (deskNo == deskCount) {
                    if (temp==null) {
                        temp = new ArrayList<>();
                    }
                    temp.add(box);
                }else{
                    // temp is null only when the first row is not desk 1, and then no group is
                    // added for desk 1. For example, if the first row is desk 3, deskCount becomes
                    // 2, the gap loop adds one empty list, and the result starts [[], desk3].
                    if (temp != null) {
                        resource.add(temp);
                    }
                    deskCount++;
                    // Fills each missing desk number with an empty list. For example, desks
                    // 1 then 3 give [desk1, [], desk3].
                    while (deskCount < box.getDeskNo()) {//中间空缺柜机号
                        resource.add(new ArrayList<Box>());
                        deskCount++;
                    }
                    temp = new ArrayList<>();
                    temp.add(box);
                }
             }while (cursor.moveToNext());
            // The last group is still open when the loop ends, so it is added here.
            if (temp != null) {
                resource.add(temp);
            }
        }
        cursor.close();
        return resource;
    }

    /**
     * 清空格口表
     */
    public void clearBoxes() {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // Removes every box row. The methods that look up a single box return null afterwards.
        writeDb.execSQL("DELETE FROM b_boxinfo");
    }

    public ArrayList<Box> getAllBoxes() {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        ArrayList<Box> boxes = new ArrayList<>();
        // The query has no ORDER BY, so rows are listed in whatever order SQLite returns them.
        Cursor cursor = writeDb.rawQuery("select * from b_boxinfo",new String[]{});
        if (cursor.moveToFirst()) {
            do {
                Box box = cursorToBox(cursor);
                boxes.add(box);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return boxes;

    }

    public List<Box> getUpflagBoxes(int upflag, int limit) {
        List<Box> boxes = new ArrayList<>();
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // limit caps the row count in whatever order SQLite returns rows.
        Cursor cursor = writeDb.rawQuery("select * from b_boxinfo where upflag = ? limit ?", new String[]{upflag + "",limit + ""});
        if (cursor.moveToFirst()) {
            do {
                Box box = cursorToBox(cursor);
                boxes.add(box);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return boxes;
    }

    public void updateUpflag(int upflag) {
        SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
        // There is no WHERE clause, so every row gets this upflag value.
        writeDb.execSQL("update b_boxinfo set upflag = ?", new String[]{String.valueOf(upflag)});
    }

    public int getBoxType(int boxNo) {
        SQLiteDatabase writeDb = dbHelper.getReadableDatabase();
        // Returns -1 when no row has this boxNo. Otherwise it returns the boxType column read as
        // an int.
        Cursor cursor = writeDb.rawQuery("select boxType from b_boxinfo where boxNo = ?", new String[]{boxNo+""});
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            int boxType = cursor.getInt(cursor.getColumnIndex("boxType"));
            cursor.close();
            return boxType;
        }
        cursor.close();
        return -1;
    }

    /**
     * cursor 转 Box
     * @param cursor
     * @return
     */

    public Box cursorToBox(Cursor cursor) {
        // Reads every column by name, so it works with select * in any column order. The caller
        // must already have moved the cursor onto a row.
        String deviceID = cursor.getString(cursor.getColumnIndex("deviceID"));
        int boxNo = cursor.getInt(cursor.getColumnIndex("boxNo"));
        int deskNo = cursor.getInt(cursor.getColumnIndex("deskNo"));
        int deskAdressNo = cursor.getInt(cursor.getColumnIndex("deskAdressNo"));
        // A stored address of 0 falls back to the desk number. For example, deskNo 3 with
        // deskAdressNo 0 yields 3.
        deskAdressNo = deskAdressNo == 0 ? deskNo : deskAdressNo;
        int deskAB = cursor.getInt(cursor.getColumnIndex("deskAB"));
        int deskBoxNo = cursor.getInt(cursor.getColumnIndex("deskBoxNo"));
        int deskBoxNum = cursor.getInt(cursor.getColumnIndex("deskBoxNum"));
        int boxType = cursor.getInt(cursor.getColumnIndex("boxType"));
        String cmd = cursor.getString(cursor.getColumnIndex("cmd"));
        int open = cursor.getInt(cursor.getColumnIndex("open"));
        int locked = cursor.getInt(cursor.getColumnIndex("locked"));
        int goods = cursor.getInt(cursor.getColumnIndex("goods"));
        int occupy = cursor.getInt(cursor.getColumnIndex("occupy"));
        int failure = cursor.getInt(cursor.getColumnIndex("failure"));
        String leaseUser = cursor.getString(cursor.getColumnIndex("leaseUser"));
        int leaseStatus = cursor.getInt(cursor.getColumnIndex("leaseStatus"));
        int boxLocation = cursor.getInt(cursor.getColumnIndex("boxLocation"));
        int boxSize = cursor.getInt(cursor.getColumnIndex("boxSize"));
        int deskType = cursor.getInt(cursor.getColumnIndex("deskType"));
        int upflag = cursor.getInt(cursor.getColumnIndex("upflag"));
        int screenBehind = cursor.getInt(cursor.getColumnIndex("screenBehind"));
        Box box = new Box(deviceID, boxNo, deskNo, deskAdressNo, deskAB, deskBoxNo,  boxType, cmd, open, locked, goods, occupy, failure,leaseUser,leaseStatus,boxLocation,boxSize,deskType,upflag,screenBehind);
        // deskBoxNum is not a constructor argument, so it is set on the box after construction.
        box.setDeskBoxNum(deskBoxNum);
        return box;
    }
}
