package com.example.diyi.util.security;

/**
 * 授权有效期：自授权时间起一年内有效
 */
public class TimeWindow {

    private static final long VALID_PERIOD = 365L * 24 * 60 * 60 * 1000;

    public static boolean isWithin(long time) {
        long now = System.currentTimeMillis();
        return time <= now && now - time < VALID_PERIOD;
    }
}
