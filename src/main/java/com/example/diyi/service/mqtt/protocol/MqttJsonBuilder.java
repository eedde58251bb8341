/*
 * Assembles the JSON payloads the device exchanges over MQTT. It builds small field objects for
 * status, order, cell, express and parameter data, and a signed packet whose Sign comes from
 * MqttSignedJsonBuilder.signString. It also builds an envelope that nests any of these under Con
 * beside the method name in Met. Most builders return a JSONObject, which a caller can pass as
 * dataObj to buildSignedPacket or as conObj to buildEnvelope; buildEnvelope is the only method
 * that serializes. Every method swallows JSONException and returns the fields set before the
 * failure, so a caller may get a partial object but never an exception.
 */
package com.example.diyi.service.mqtt.protocol;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.AppVersionUtil;
import com.example.diyi.util.apk.ApkInstaller;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttJsonBuilder {

    /**
     * {"Met":"...", "Con":{...}}
     */
    public static String buildEnvelope(String method, JSONObject conObj) {
        // Android's JSONObject.put removes the key when the value is null, so a null conObj yields
        // an envelope with Met only, for example {"Met":"x"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Met", method);
            jsonObject.put("Con", conObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Because put drops null values, a null argument leaves its key out entirely; a null orderId,
     * for instance, produces no OrderId field.
     */
    public static JSONObject buildStatusReport(String status, String boxNo, String orderId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Status", status);
            obj.put("BoxNo", boxNo);
            obj.put("OrderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 构造签名报文，包含 Code/Msg/Dt/Sn/Mid/Ts/recvTime/Version/Sign/Data 等字段
     */
    public static JSONObject buildSignedPacket(int code,
                                               String msg,
                                               String dt,
                                               String mid,
                                               Long recvTime,
                                               JSONObject dataObj) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Code", code);
            jsonObject.put("Msg", msg);
            jsonObject.put("Dt", dt);
            jsonObject.put("Sn", BaseApplication.getInstance().getDeviceSn());
            jsonObject.put("Mid", mid);
            // Ts is the current time in milliseconds as text, while the builders in
            // MqttSignedJsonBuilder send seconds. recvTime is concatenated the same way, so a null
            // recvTime is sent as the text "null".
            jsonObject.put("Ts", "" + System.currentTimeMillis());
            jsonObject.put("recvTime", "" + recvTime);
            jsonObject.put("Version", "1.7.2");

            // The signature covers dt, mid, device serial and auth token joined in that order; dt
            // "2" and mid "abc" hash "2abc" followed by the serial and token. Code, Msg, Ts and
            // Data are not part of it, so changing them leaves Sign unchanged.
            String signEncrypt = MqttSignedJsonBuilder.signString(
                    dt,
                    mid,
                    BaseApplication.getInstance().getDeviceSn(),
                    BaseApplication.getInstance().getAuthToken()
            );
            jsonObject.put("Sign", signEncrypt);
            // Data is optional, and without dataObj the packet carries no Data key at all.
            if (dataObj != null) {
                jsonObject.put("Data", dataObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject buildCommandPacket(int cellSn,
                                                String sub,
                                                String subBox,
                                                String expressNo,
                                                int commandType,
                                                int accountId,
                                                String preOrderId) {
        // Reuses buildOrderPacket for the shared order fields and only adds CommandType, so any
        // field change there also changes command packets.
        JSONObject obj = buildOrderPacket(cellSn, sub, subBox, expressNo, accountId, preOrderId);
        try {
            obj.put("CommandType", commandType);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    public static JSONObject buildOrderPacket(int cellSn,
                                              String sub,
                                              String subBox,
                                              String expressNo,
                                              int accountId,
                                              String preOrderId) {
        JSONObject o = new JSONObject();
        try {
            o.put("CellSN", cellSn);
            o.put("Sub", sub);
            o.put("SubBox", subBox);
            o.put("ExpressNo", expressNo);
            o.put("AccountId", accountId);
            o.put("PreOrderId", preOrderId);
        } catch (JSONException ignored) {
        }
        return o;
    }

    public static JSONObject buildUpgradeInfo(Context context) {
        JSONObject o = new JSONObject();
        try {
            // Versions come from two fixed APK locations under AppPaths.DIR_ROOT, one for the kept
            // older package and one for the downloaded package, with the running app's version in
            // between. Whatever ApkInstaller returns for a missing file decides whether OldVersion
            // or NewVersion appear, since null values are dropped.
            String oldPath = AppPaths.DIR_ROOT + "/apkfile/apkOldPath/DIYI.apk";
            String oldVer = ApkInstaller.getApkVersionName(context, oldPath);
            String currentVer = AppVersionUtil.getVersionName(context);

            String newPath = AppPaths.DIR_ROOT + "/apkfile/apkdownloadPath/DIYI.apk";
            String newVer = ApkInstaller.getApkVersionName(context, newPath);

            o.put("OldVersion", oldVer);
            o.put("CurrentVersion", currentVer);
            o.put("NewVersion", newVer);

        } catch (JSONException ignored) {
        }
        return o;
    }

    public static JSONObject buildCellCommand(int cellSn, String sub, String subBox, int commandType) {
        JSONObject o = new JSONObject();
        try {
            o.put("CellSN", cellSn);
            o.put("Sub", sub);
            o.put("SubBox", subBox);
            o.put("CommandType", commandType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public static JSONObject buildExpressCommand(String expressNo, String sub, String subBox) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ExpressNo", expressNo);
            obj.put("Sub", sub);
            obj.put("SubBox", subBox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject buildParam(String paName, String paValue) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ParaName", paName);
            obj.put("ParaValue", paValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
