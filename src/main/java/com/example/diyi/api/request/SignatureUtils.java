/*
 * String-valued counterpart of MapSignatureUtils: it sorts keys, joins the non-empty pairs,
 * appends the secret and signs the result as uppercase MD5 hex. It also offers a 16-character MD5
 * form and a DES helper that cuts the key to 8 characters before calling DesCipher. The random
 * nonce generators here are used by RequestParams.
 */
package com.example.diyi.api.request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignatureUtils {
    /**
     * Orders keys by String.compareTo, which is UTF-16 code unit order, so uppercase sorts before
     * lowercase. The common fields come out as AppID, Nonce, ReqTime, SmartBoxSn, TerminalType,
     * TerminalVersion.
     */
    public static class KeySortComparator implements Comparator<String> {
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * Changes and returns the same map. Any Signature already present is included in the signed
     * string before it is replaced.
     */
    public static Map<String, String> addSignature(Map<String, String> params, String appSecret) {
        String sign = computeSignature(params, appSecret);
        params.put("Signature", sign);
        return params;
    }

    public static String computeSignature(Map<String, String> params, String appSecret) {
        String signString = buildSignString(params, appSecret);
        return !"".equals(signString) ? md5Hex(signString.getBytes()).toUpperCase() : "";
    }

    /**
     * Example: {Nonce=x, AppID=a} with secret k gives AppID=a&Nonce=x&key=k. Without a secret the
     * trailing & is cut, giving AppID=a&Nonce=x.
     */
    public static String buildSignString(Map<String, String> params, String appSecret) {
        List<String> keys = sortedKeys(params.keySet());

        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = params.get(key);

            if (value == null || "".equals(value)) {
                continue;
            }

            sb.append(key + "=" + value + "&");
        }

        if (sb.length() <= 0) {
            return "";
        } else if (appSecret == null || "".equals(appSecret)) {
            if (sb.length() > 0) {
                return sb.substring(0, sb.length() - 1);
            }
            return "";
        }

        return sb.append("key=" + appSecret).toString();
    }

    public static String md5Hex(byte[] bs) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(bs);

            StringBuffer sb = new StringBuffer();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String md5Short(byte[] bs) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(bs);

            StringBuffer sb = new StringBuffer();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }

            String text = sb.toString();
            // MD5 hex is always 32 characters, so this keeps characters 8 to 23, the middle 16 hex
            // digits.
            if (text.length() >= 25) {
                text = text.substring(8, 24);
            }

            return text;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String desEncrypt(String key, String text) {
        // Keys shorter than 8 characters give an empty string. Only the first 8 characters are
        // passed on, since DES uses 8 key bytes.
        if (key == null || "".equals(key) || key.length() < 8) {
            return "";
        }

        return DesCipher.encryptString(key.substring(0, 8), text);
    }

    public static String randomAlphanumeric(int length) {
        String text = "abcdefghijklmnopqrstuvwxyz0123456789";

        // Uses a new java.util.Random on every call. Each character is one of 36 symbols, and a
        // length of 0 or less gives an empty string.
        java.util.Random rand = new java.util.Random();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(text.charAt(rand.nextInt(text.length())));
        }

        return sb.toString();
    }

    /**
     * Digits only, and leading zeros can occur, so keep the result as text rather than parsing it
     * as a number.
     */
    public static String randomDigits(int length) {
        String text = "0123456789";

        java.util.Random rand = new java.util.Random();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(text.charAt(rand.nextInt(text.length())));
        }

        return sb.toString();
    }

    public static List<String> sortedKeys(Collection<String> keys) {
        List<String> list = new ArrayList<String>(keys);

        Collections.sort(list, new KeySortComparator());

        return list;
    }
}
