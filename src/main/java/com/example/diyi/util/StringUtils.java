/*
 * Offers string checks for phone number format, blankness and digit-only content.
 */
package com.example.diyi.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 校验手机号码格式。
     */
    public static boolean isPhoneNumber(String phoneStr) {
        if (TextUtils.isEmpty(phoneStr))
            return false;
        // Accepts exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more digits,
        // with no spaces or country code.
        return phoneStr.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNotBlank(String str){
        return !isBlank(str);
    }

    public static boolean isBlank(String str){
        // The literal "null" in any letter case counts as blank, but it is compared untrimmed, so
        // " null " does not.
        return str == null || "".equals(str.trim()) || "null".equals(str.toLowerCase());
    }

    public static boolean isDigits(String value){
        // The star allows zero digits, so an empty string returns true, while a null value throws
        // in matcher.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher matcher = p.matcher(value);
        return matcher.matches();
    }
}
