/*
 * Builds Base64-encoded JSON requests and parses Base64-encoded JSON responses and heartbeats with
 * static helpers. Its instance methods read and update the c_boxorder and d_sys_set tables through
 * the shared DiyiBoxDbHelper. For orders, queryPendingOrders returns up to 100 rows with status 5
 * and pickup 0. markPickupPending sets pickup to 10 for one package, which keeps that order out of
 * later queries until resetPickupStatus sets every 10 back to 0.
 */
package com.example.diyi.olddata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.example.diyi.vo.HeartBeatVO;
import com.example.diyi.vo.ResponseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单相关
 */
public class OrderDao {
    private DiyiBoxDbHelper database;

    public OrderDao(Context context) {
        database = DiyiBoxDbHelper.getInstance(context);
    }

    /**
     * 构建登录请求
     */
    public static String buildLoginRequest(String adminId, String pwd, String cmdResult) {
        // cmdResult must be non-null. With "", cmdresponse is an empty string. With "x", it
        // becomes {"rescontent":"x","result":"0"}.
        JSONObject jo = new JSONObject();
        try {
            if (!cmdResult.equals("")) {
                JSONObject jo_content = new JSONObject();
                jo_content.put("rescontent", cmdResult);
                jo_content.put("result", "0");
                jo.put("cmdresponse", jo_content);
            } else {
                jo.put("cmdresponse", "");
            }
            jo.put("password", pwd);
            jo.put("method", "login");
            jo.put("account", adminId);
        } catch (JSONException e) {
            // If a JSONException occurs, the caller receives "" instead of an encoded request.
            return "";
        }
        return encodeBase64(jo);
    }

    /**
     * 构造取件请求
     */
    public static String buildGetbackRequest(OldOrder o) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("method", "GetbackItemRequest");
            jObj.put("itemId", o.getPackageId());
            jObj.put("terminalId", o.getTerminalId());
            jObj.put("boxId", o.getBoxNo());
            jObj.put("operatorId", o.getUsername());
            // The time is sent in whole seconds. For example, 12345678 ms becomes 12345.
            jObj.put("localTime", System.currentTimeMillis() / 1000);
            jObj.put("ordersn", o.getOrderSn());
            jObj.put("endttime", o.getEndTime());
            // The pickup, status and infostatus values are fixed and do not depend on the order.
            jObj.put("pickup", 3);
            jObj.put("status", 6);
            jObj.put("rcvnumber", o.getReceiveNumber());
            jObj.put("main_username", o.getUsername());
            jObj.put("infostatus", "0,0,0,0,0");
        } catch (JSONException e) {
            return "";
        }
        return encodeBase64(jObj);
    }

    /**
     * Base64编码
     */
    public static String encodeBase64(JSONObject jObj) {
        // Flag 0 is Base64.DEFAULT, which wraps lines and adds newlines. The JSON text is turned
        // into bytes with the platform default charset.
        byte[] temp = Base64.encode(jObj.toString().getBytes(), 0);
        String s = new String(temp);
        return s;
    }

    /**
     * 解析返回包
     */
    public static ResponseVO parseResponse(String s) {
        ResponseVO vo = null;
        try {
            // Any failure returns null: bad Base64, text that is not JSON, or a null input.
            byte[] temp = Base64.decode(s.getBytes(), 0);
            String response = new String(temp);

            JSONObject objResponse = new JSONObject(response);

            // optString gives "" for a missing key, so a VO is still built from partial JSON.
            String responseCode = objResponse.optString("responseCode");
            String rsp = objResponse.optString("response");

            vo = new ResponseVO(responseCode, rsp);
        } catch (Exception e) {
            return null;
        }
        return vo;
    }

    /**
     * 解析心跳包
     */
    public static HeartBeatVO parseHeartBeat(String s) {
        HeartBeatVO vo = null;
        try {
            // Errors are swallowed and null is returned. A reply without a "command" object makes
            // command null, and the exception from the next line leaves vo null.
            byte[] temp = Base64.decode(s.getBytes(), 0);
            String response = new String(temp);

            JSONObject objResponse = new JSONObject(response);
            JSONObject command = objResponse.optJSONObject("command");
            int cmdCode = command.optInt("cmdcode");
            String cmdContent = command.optString("cmdcontent");

            // Only the command code and command content come from the reply. The first four fields
            // are empty strings.
            vo = new HeartBeatVO("", "", "", "", cmdCode, cmdContent);
        } catch (Exception e) {
        }
        return vo;
    }

    /**
     * 更新订单状态
     */
    public void resetPickupStatus() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Releases every order marked by markPickupPending, so the next queryPendingOrders sees
        // those orders again.
        String sql = "update c_boxorder set pickup = 0 where pickup = 10";
        db.execSQL(sql, new String[]{});
    }

    /**
     * 查询状态为5且未取件的订单，最多100条
     */
    public List<OldOrder> queryPendingOrders() {
        List<OldOrder> list = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Only rows with status 5 and pickup 0 are returned, and never more than 100 per call.
        String sql = "select * from c_boxorder where status = 5 and pickup = 0 limit 100";
        Cursor c = db.rawQuery(sql, new String[]{});
        // An empty result skips the loop and returns an empty list.
        if (c.moveToFirst()) {
            do {
                OldOrder order = readOrder(c);
                list.add(order);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * 标记待更新状态
     */
    public void markPickupPending(String packageId) {
        SQLiteDatabase db = database.getWritableDatabase();
        // packageId is bound as a parameter. No error is raised if no row matches.
        String sql = "update c_boxorder set pickup = 10 where packageID = ?";
        db.execSQL(sql, new String[]{packageId});
    }

    /**
     * 读订单
     */
    public OldOrder readOrder(Cursor c) {
        // The cursor must sit on a row that has all of these c_boxorder columns.
        int orderId = c.getInt(c.getColumnIndex("id"));
        String terminalId = c.getString(c.getColumnIndex("devicesn"));
        String itemId = c.getString(c.getColumnIndex("packageID"));
        String orderSn = c.getString(c.getColumnIndex("ordersn"));
        int boxNo = c.getInt(c.getColumnIndex("boxNo"));
        String username = c.getString(c.getColumnIndex("username"));
        long startTime = c.getLong(c.getColumnIndex("starttime"));
        long endTime = c.getLong(c.getColumnIndex("endtime"));
        int pickupStatus = c.getInt(c.getColumnIndex("pickup"));
        int orderStatus = c.getInt(c.getColumnIndex("status"));
        String receiveNumber = c.getString(c.getColumnIndex("rcvnumber"));
        String password = c.getString(c.getColumnIndex("password"));
        String expressCompany = c.getString(c.getColumnIndex("expresscompany"));
        // The leaseStatus column becomes the order's leaseStatus. operateuser is passed as the
        // constructor's user argument.
        int isOpen = c.getInt(c.getColumnIndex("leaseStatus"));
        String operateuser = c.getString(c.getColumnIndex("operateuser"));
        return new OldOrder(orderId, terminalId, itemId, orderSn, username, receiveNumber, startTime, password,
                endTime, boxNo, pickupStatus, orderStatus, expressCompany, operateuser, isOpen);
    }

    /**
     * 系统参数
     */
    public String getSysParam(String key) {
        // Returns "" when no row matches the key or when reading the row throws.
        String result = "";
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery("select * from d_sys_set where para_name = ?", new String[]{key});
        try {
            if (c.moveToFirst()) {
                result = c.getString(c.getColumnIndex("para_value"));
            }
        } catch (Exception e) {
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * 是否存在表
     */
    public boolean tableExists(String tableName) {
        boolean flag = false;
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase db;
        try {
            db = database.getWritableDatabase();
            // Counts sqlite_master entries of type table with the trimmed name, so " orders " is
            // checked as "orders".
            String sql = "select count(*) as c from sqlite_master where type ='table'" + " and name = ?";
            Cursor cursor1 = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor1.moveToNext()) {
                int count = cursor1.getInt(0);
                if (count > 0) {
                    flag = true;
                }
            }
            db.close();
            cursor1.close();
        } catch (Exception e) {
        }
        // Returns false for a null name, a missing table, or any exception during the check.
        return flag;
    }
}
