package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.LightAlarmDao;
import com.example.diyi.domain.LightAlarmVO;

import java.util.Calendar;
import java.util.List;

/**
 * Facade for lightalarm dao operations.
 * Static delegation + static alarm-query helpers.
 */
public class LightAlarmFacade {

    // ========== Static delegation methods ==========

    public static void insertLightAlarm(Context context, LightAlarmVO vo) {
        new LightAlarmDao(context).insertLightAlarm(vo);
    }

    public static List<LightAlarmVO> getPendingLightAlarms(Context context) {
        return new LightAlarmDao(context).getPendingLightAlarms();
    }

    public static List<LightAlarmVO> getAllLightAlarms(Context context) {
        return new LightAlarmDao(context).getAllLightAlarms();
    }

    public static void resetPendingLightAlarms(Context context) {
        new LightAlarmDao(context).resetPendingLightAlarms();
    }

    // ========== Static alarm-query helpers ==========

    /**
     * Find the first alarm with status=1 from the list, or null.
     */
    public static LightAlarmVO findActiveAlarm(List<LightAlarmVO> alarms) {
        // Returns the first match in list order, so the caller's ordering decides which alarm
        // wins. A null list throws.
        for (LightAlarmVO alarm : alarms) {
            if (alarm.getStstus() == 1) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Find the next alarm to schedule: prefer status != 2 with
     * upTimeValue > current minute;
     * fall back to any alarm with status != 2.
     */
    public static LightAlarmVO findNextAlarm(List<LightAlarmVO> alarms) {
        // Minutes since local midnight, for example 14:30 gives 14*60+30 = 870, the same scale as
        // upTimeValue.
        Calendar cd = Calendar.getInstance();
        int curMinute = cd.get(Calendar.HOUR_OF_DAY) * 60 + cd.get(Calendar.MINUTE);

        // First pass: status != 2 and upTimeValue > current minute
        for (LightAlarmVO alarm : alarms) {
            // The test is strictly greater, so an alarm set for the current minute is skipped in
            // this pass.
            if (alarm.getUpTimeValue() > curMinute && alarm.getStstus() != 2) {
                return alarm;
            }
        }
        // Second pass: any alarm with status != 2
        for (LightAlarmVO alarm : alarms) {
            // The fallback wraps to tomorrow's first alarm that is not status 2, taken in list
            // order.
            if (alarm.getStstus() != 2) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Find the next alarm after a specific minute value.
     * Prefer status != 2 and upTimeValue > minute;
     * fall back to any alarm with status != 2.
     */
    public static LightAlarmVO findNextAlarmAfter(List<LightAlarmVO> alarms, int minuteValue) {
        // First pass: status != 2 and upTimeValue > minuteValue
        for (LightAlarmVO alarm : alarms) {
            // Same two-pass rule as findNextAlarm, but it measures from the given minute instead
            // of the clock.
            if (alarm.getUpTimeValue() > minuteValue && alarm.getStstus() != 2) {
                return alarm;
            }
        }
        // Second pass: any alarm with status != 2
        for (LightAlarmVO alarm : alarms) {
            if (alarm.getStstus() != 2) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Update status for a lightalarm row.
     *
     * @param ids    id query parameter
     * @param status new status value
     */
    public static void updateLightAlarmStatus(Context context, int ids, int status) {
        new LightAlarmDao(context).updateLightAlarmStatus(status, ids);
    }

    public static void updateLightAlarm(Context context, LightAlarmVO vo) {
        new LightAlarmDao(context).updateLightAlarm(vo);
    }

    public static void clearLightAlarms(Context context) {
        new LightAlarmDao(context).clearLightAlarms();
    }
}
