/*
 * Keeps a local copy of order data in c_order_shadow, looked up by password. replaceAll swaps the
 * whole table for a fresh list built from ShadowDataBean objects. The delete methods drop rows by
 * password or by the orderIds of OrderEvent records. getByPassword, with cursorToOrderShadow,
 * reads one row back as an OrderShadow.
 */
package com.example.diyi.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.net.response.ShadowDataBean;

import java.util.List;

public class ShadowDao {
    private SmartBoxDatabaseHelper database;

    public ShadowDao() {
        this.database = SmartBoxDatabaseHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * The delete and all inserts share one transaction. If any statement throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows stay, and
     * the exception itself is swallowed. A null or empty list commits an empty table.
     */
    public void replaceAll(List<ShadowDataBean> list) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from c_order_shadow");
            if (list != null && list.size() > 0) {
                for (ShadowDataBean bean : list) {
                    // packageId is filled from the express number, orderId from sendOrderId, and
                    // expireTime from the start charging time.
                    db.execSQL("insert into c_order_shadow (packageId,expressCompanyId,orderId,rcvNumber,expireTime,password,cellSn,cellId)values(?,?,?,?,?,?,?,?)",
                            new String[]{bean.getExpressNumber(), bean.getExpressId(),
                                    String.valueOf(bean.getSendOrderId()), bean.getReceiverMobile(),
                                    bean.getStartChargingTime(), bean.getPassword(),
                                    bean.getCellSn(), String.valueOf(bean.getCellId())
                            });
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public void deleteByPassword(String password) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("delete from c_order_shadow where password =?", new String[]{password});
    }

    /**
     * Runs one delete per event with no transaction. An empty list does nothing.
     */
    public void deleteByOrderIds(List<OrderEvent> orderEvents) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (int i = 0; i < orderEvents.size(); i++) {
            db.execSQL("delete from c_order_shadow where orderId = ?", new String[]{orderEvents.get(i).orderId});
        }
    }

    public OrderShadow getByPassword(String password) {
        SQLiteDatabase db = database.getReadableDatabase();
        // If several rows share the password, only the first is returned. Null means there is no
        // match.
        Cursor cursor = db.rawQuery("select * from c_order_shadow where password = ?", new String[]{password});
        if (cursor.moveToFirst()) {
            OrderShadow shadow = cursorToOrderShadow(cursor);
            cursor.close();
            return shadow;
        }
        cursor.close();
        return null;
    }
    public OrderShadow cursorToOrderShadow(Cursor cursor) {
        String packageId = cursor.getString(cursor.getColumnIndex("packageId"));
        String expressCompanyId = cursor.getString(cursor.getColumnIndex("expressCompanyId"));
        String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        String rcvNumber = cursor.getString(cursor.getColumnIndex("rcvNumber"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        // expireTime is read into the OrderShadow's time argument. In the constructor that
        // argument comes after password, unlike the column order used in replaceAll.
        String orderTime = cursor.getString(cursor.getColumnIndex("expireTime"));
        int cellSn = cursor.getInt(cursor.getColumnIndex("cellSn"));
        int cellId = cursor.getInt(cursor.getColumnIndex("cellId"));
        return new OrderShadow(packageId,expressCompanyId,orderId,rcvNumber,password,orderTime,cellSn,cellId);
    }
}
