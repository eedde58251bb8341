/*
 * Assembles the common request fields as maps: timestamp, app id, terminal type and version,
 * random nonce and box serial number. It also converts maps to JSON text and that text to an
 * OkHttp JSON request body. The String-valued and Object-valued builders match the map types taken
 * by SignatureUtils and MapSignatureUtils.
 */
package com.example.diyi.api.request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    /**
     * Gives "{}" for a null or empty map. A JSONException, such as one for a non-finite number,
     * stops the copy and keeps only the entries put before it. org.json drops keys whose value is
     * null.
     */
    public static String toJson(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        if (params != null && !params.isEmpty()) {
            try {
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }
            } catch (JSONException jsonex) {
            }
        }
        return json.toString();
    }

    /**
     * Follows the same rules as toJson, for String values.
     */
    public static String toJsonString(Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params != null && !params.isEmpty()) {
            try {
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }
            } catch (JSONException jsonex) {
            }
        }
        return json.toString();
    }

    /**
     * ReqTime is epoch milliseconds as text and Nonce is 20 lowercase letters or digits, so each
     * call yields a fresh map. The argument is stored as SmartBoxSn.
     */
    public static Map<String, String> buildStringParams(String billNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ReqTime", String.valueOf(System.currentTimeMillis()));
        params.put("AppID", "YOUR_APP_ID");
        params.put("TerminalType", "SmartAndroid");
        params.put("TerminalVersion", "1.7.2");
        params.put("Nonce", SignatureUtils.randomAlphanumeric(20));
        params.put("SmartBoxSn", billNum);
        return params;
    }

    /**
     * Builds the same fields as buildStringParams.
     */
    public static Map<String, String> buildStringParamsV2(String sn) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ReqTime", String.valueOf(System.currentTimeMillis()));
        params.put("AppID", "YOUR_APP_ID");
        params.put("TerminalType", "SmartAndroid");
        params.put("TerminalVersion", "1.7.2");
        params.put("Nonce", SignatureUtils.randomAlphanumeric(20));
        params.put("SmartBoxSn", sn);
        return params;
    }

    /**
     * Gives null rather than an empty body for null or empty input, so callers must handle a
     * missing body.
     */
    public static RequestBody toRequestBody(String json) {
        RequestBody body = null;
        if (json != null && !"".equals(json)) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        }
        return body;
    }

    public static Map<String, Object> buildParams(String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ReqTime", String.valueOf(System.currentTimeMillis()));
        params.put("AppID", "YOUR_APP_ID");
        params.put("TerminalType", "SmartAndroid");
        params.put("TerminalVersion", "1.7.2");
        params.put("Nonce", SignatureUtils.randomAlphanumeric(20));
        params.put("SmartBoxSn", sn);
        return params;
    }

    /**
     * Same fields as buildParams, plus a fixed DeviceType of "2".
     */
    public static Map<String, Object> buildDeviceParams(String sn) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ReqTime", String.valueOf(System.currentTimeMillis()));
        params.put("AppID", "YOUR_APP_ID");
        params.put("TerminalType", "SmartAndroid");
        params.put("TerminalVersion", "1.7.2");
        params.put("Nonce", SignatureUtils.randomAlphanumeric(20));
        params.put("SmartBoxSn", sn);
        params.put("DeviceType", "2");
        return params;
    }
}
