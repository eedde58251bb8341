package com.example.diyi.util;

/**
 * Number shown before a sub-cabinet label, e.g. 1 for "1号副柜".
 */
public class NumberFormatter {

    public static String format(int number) {
        return String.valueOf(number);
    }
}
