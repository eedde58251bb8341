/*
 * Produces complete signed MQTT messages as strings, each a root object with the method in Met and
 * a Con object carrying Mid, Ts, Sign, Code and call-specific fields. All signatures go through
 * signString, which joins its arguments and hashes the result with SignatureUtils.md5Short;
 * MqttJsonBuilder uses the same helper. Each builder returns an empty string when JSON assembly
 * throws, so callers must treat "" as failure rather than as a message.
 */
package com.example.diyi.service.mqtt.protocol;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.request.SignatureUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttSignedJsonBuilder {

    /**
     * 构建带签名的消息结构
     * 
     * @param method 方法名
     * @param dt Dt字段
     * @param sn 设备SN
     * @param mid 消息ID
     * @param code 状态码
     * @param data Data字段
     * @param reserved 未使用
     * @param secretKey 密钥
     * @return 构建后的JSON字符串
     */
    public static String buildSignedMessage(String method, String dt, String sn,
            String mid, String code, String data, String reserved, String secretKey) {
        try {
            JSONObject root = new JSONObject();
            root.put("Met", method);
            
            JSONObject con = new JSONObject();
            con.put("Dt", dt);
            con.put("Sn", sn);
            con.put("Mid", mid);
            // Ts here is Unix seconds as a string, unlike the millisecond value MqttJsonBuilder
            // puts in its signed packet.
            con.put("Ts", String.valueOf(System.currentTimeMillis() / 1000));
            
            // Because signString simply joins its arguments, passing dt + mid as one argument
            // signs the same text as passing them separately. With dt "1", mid "42", sn "S" and
            // key "K", the signed input is "142SK".
            String signEncrypt = signString(dt + mid, sn, secretKey);
            con.put("Sign", signEncrypt);
            con.put("Code", code);
            // Data is stored as a string, so an already serialized JSON payload appears as an
            // escaped string inside Con rather than as a nested object.
            con.put("Data", data);
            
            root.put("Con", con);
            return root.toString();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * 构建普通签名消息
     * 
     * @param method 方法名
     * @param mid 消息ID
     * @param deviceSn 参与签名的设备序列号
     * @param signKey 参与签名的密钥
     * @param code 状态码
     * @return 构建后的JSON字符串
     */
    public static String buildAckMessage(String method, String mid, String deviceSn,
            String signKey, String code) {
        try {
            JSONObject root = new JSONObject();
            root.put("Met", method);
            
            JSONObject con = new JSONObject();
            // Dt is fixed to "2", and the same literal opens the signed text. The Sn field comes
            // from BaseApplication while the signature uses the deviceSn argument, so the two
            // serials agree only when the caller passes the application's own serial.
            con.put("Dt", "2");
            con.put("Sn", BaseApplication.getInstance().getDeviceSn());
            con.put("Mid", mid);
            con.put("Ts", String.valueOf(System.currentTimeMillis() / 1000));
            
            String signEncrypt = signString("2", mid, deviceSn, signKey);
            con.put("Sign", signEncrypt);
            con.put("Code", code);
            
            root.put("Con", con);
            return root.toString();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * 构建带消息的签名消息
     * 
     * @param method 方法名
     * @param mid 消息ID
     * @param deviceSn 参与签名的设备序列号
     * @param signKey 参与签名的密钥
     * @param code 状态码
     * @param message 消息内容
     * @return 构建后的JSON字符串
     */
    public static String buildMessageWithText(String method, String mid, String deviceSn,
            String signKey, String code, String message) {
        try {
            JSONObject root = new JSONObject();
            root.put("Met", method);
            
            JSONObject con = new JSONObject();
            con.put("Dt", "2");
            con.put("Sn", BaseApplication.getInstance().getDeviceSn());
            // Same layout as buildAckMessage plus Msg; the message text is not part of the
            // signature.
            con.put("Msg", message);
            con.put("Mid", mid);
            con.put("Ts", String.valueOf(System.currentTimeMillis() / 1000));
            
            String signEncrypt = signString("2", mid, deviceSn, signKey);
            con.put("Sign", signEncrypt);
            con.put("Code", code);
            
            root.put("Con", con);
            return root.toString();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成签名字符串
     * 将多个参数拼接后生成签名
     * 
     * @param args 可变参数，需要参与签名的字符串
     * @return 签名后的字符串
     */
    public static String signString(String... args) {
        // No separator is inserted and null arguments append as "null", so ("ab","c") and
        // ("a","bc") produce the same signature input.
        StringBuffer buffer = new StringBuffer();
        for (String arg : args) {
            buffer.append(arg);
        }
        // getBytes() without a charset uses the platform default encoding, so non-ASCII arguments
        // are hashed as that encoding's bytes.
        String signEncrypt = SignatureUtils.md5Short(buffer.toString().getBytes());
        return signEncrypt;
    }

    /**
     * 构建数据消息
     * 
     * @param method 方法名
     * @param deviceSn 参与签名的设备序列号
     * @param signKey 参与签名的密钥
     * @param message 消息内容
     * @param code 状态码
     * @param mid 消息ID
     * @param recvTime 接收时间
     * @param status 状态信息
     * @param boxNo 箱子编号
     * @param orderId 订单ID
     * @param orderNo 订单号
     * @return 构建后的JSON字符串
     */
    public static String buildDataMessage(String method, String deviceSn, String signKey,
            String message, String code, String mid, Long recvTime, String status, String boxNo,
            String orderId, String orderNo) {
        try {
            JSONObject root = new JSONObject();
            root.put("Met", method);

            JSONObject con = new JSONObject();
            con.put("Code", code);
            con.put("Msg", message);
            // Signature input is "2" + mid + deviceSn + signKey, even though this message carries
            // no Dt or Sn field of its own.
            String signEncrypt = signString("2", mid, deviceSn, signKey);
            con.put("Sign", signEncrypt);
            con.put("Mid", mid);
            // Unlike the other builders, Ts is put as a number, and recvTime is stored as a JSON
            // number or omitted when null.
            con.put("Ts", System.currentTimeMillis() / 1000);
            con.put("recyTime", recvTime);

            // Data is a nested object here, and orderNo is sent under the key OrderNum.
            JSONObject data = new JSONObject();
            data.put("Status", status);
            data.put("BoxNo", boxNo);
            data.put("OrderId", orderId);
            data.put("OrderNum", orderNo);
            con.put("Data", data);
            root.put("Con", con);

            return root.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
