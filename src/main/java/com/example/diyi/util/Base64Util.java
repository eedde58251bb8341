/*
 * Encodes text as UTF-8 Base64 on one line, with NO_WRAP suppressing line breaks, so "abc" becomes
 * "YWJj". Input that StringUtils.isBlank rejects, including the word "null", returns null instead
 * of an encoding.
 */
package com.example.diyi.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {
    public static String encodeBase64(String str){
        if(StringUtils.isBlank(str)){
            return null;
        }
        try {
            str = new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP));
            return str;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
