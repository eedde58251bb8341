/*
 * Stores order events in c_order_event and reads them back by upload flag, all through the shared
 * SmartBoxDatabaseHelper taken from the application instance. Callers add events with
 * insertOrderEvent, fetch a batch with queryByUpFlag, then move or remove rows with the upFlag
 * update methods or deleteByOrderId. cursorToOrderEvent turns each row into an OrderEvent.
 */
package com.example.diyi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.OrderEvent;

import java.util.ArrayList;
import java.util.List;

public class OrderEventDao {
    private SmartBoxDatabaseHelper database;

    public OrderEventDao() {
        database = SmartBoxDatabaseHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * Adds the event only when no row with the same packageId has status 0. A package whose
     * existing rows all have other status values gets another row. The new row's status comes from
     * the event, not a fixed 0.
     */
    public void insertOrderEvent(OrderEvent orderEvent) {
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM c_order_event WHERE packageId = ? and  status = 0",
                new String[]{orderEvent.packageId});
        if (cursor.getCount() == 0) {
            // createTime is the moment of insert from System.currentTimeMillis, not any time
            // carried by the event. upFlag is not set here, so the row gets whatever the table
            // gives an unset column.
            db.execSQL("insert into " +
                            "c_order_event (packageId,orderId,rcvNumber,createTime,cellSn,cellId," +
                            "status,remoteAccountId,eventType)" +
                            "values(?,?,?,?,?,?,?,?,?)",
                    new String[]{orderEvent.packageId, orderEvent.orderId, orderEvent.rcvNumber,
                            String.valueOf(System.currentTimeMillis()),
                            String.valueOf(orderEvent.cellSn), String.valueOf(orderEvent.cellId),
                            String.valueOf(orderEvent.status), String.valueOf(orderEvent.remoteAccountId),
                            String.valueOf(orderEvent.eventType)});
        }
        // The cursor is closed on both paths, whether or not the insert ran.
        cursor.close();
    }


    /**
     * Moves every row at oldStatus to newStatus in the upFlag column in one statement. For
     * example, (0, 1) marks all rows still at 0 as 1. Note the argument order: old, then new.
     */
    public void updateUpFlag(int oldStatus, int newStatus) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update c_order_event set upFlag = ? where upFlag = ?",new String[]{String.valueOf(newStatus), String.valueOf(oldStatus)});
    }

    public void deleteByOrderId(String orderId) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from c_order_event where orderId =?", new String[]{orderId});
    }

    /**
     * Sets upFlag on all rows of this orderId, whatever their current flag.
     */
    public void updateUpFlagByOrderId(String orderId, int upflag) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("update c_order_event set upFlag = ? where orderId = ?", new String[]{String.valueOf(upflag),orderId});
    }

    public List<OrderEvent> queryByUpFlag(int upFlag,int limit) {
        SQLiteDatabase db = database.getReadableDatabase();
        List<OrderEvent> list = new ArrayList<>();
        // Returns at most limit rows with no ORDER BY, so which rows come first is up to SQLite.
        // An empty result gives an empty list, never null.
        Cursor cursor = db.rawQuery("SELECT * FROM c_order_event WHERE upFlag = ? limit ?", new String[]{String.valueOf(upFlag),String.valueOf(limit)});
        if (cursor.moveToFirst()) {
            do {
                OrderEvent event = cursorToOrderEvent(cursor);
                list.add(event);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Reads columns by name, so the column order of SELECT * does not matter. createTime comes
     * back as the long millisecond value written by insertOrderEvent.
     */
    public OrderEvent cursorToOrderEvent(Cursor cursor) {
        String packageId = cursor.getString(cursor.getColumnIndex("packageId"));
        String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        String rcvNumber = cursor.getString(cursor.getColumnIndex("rcvNumber"));
        long time = cursor.getLong(cursor.getColumnIndex("createTime"));
        int cellSn = cursor.getInt(cursor.getColumnIndex("cellSn"));
        int cellId = cursor.getInt(cursor.getColumnIndex("cellId"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        int eventType = cursor.getInt(cursor.getColumnIndex("eventType"));
        int remoteAccountId = cursor.getInt(cursor.getColumnIndex("remoteAccountId"));
        OrderEvent orderEvent = new OrderEvent(packageId,orderId,rcvNumber,time,cellSn,cellId,status,remoteAccountId,eventType);
        return orderEvent;
    }
}
