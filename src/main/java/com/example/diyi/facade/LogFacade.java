/*
 * Static helpers that forward operate-log and alarm-log reads and writes to LogDao. Single-row and
 * bulk-flag calls pass straight through with a fresh DAO. The list-based methods walk a fetched
 * ArrayList<Log> and issue one DAO call per entry, keyed by each log's getId(). Those list methods
 * return without creating a DAO when the list is null or empty, so query results can be passed in
 * directly.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.LogDao;
import com.example.diyi.domain.Log;

import java.util.ArrayList;

/**
 * Facade for log dao operations.
 */
public class LogFacade {

    // ========== Log query ==========

    /**
     * Query logs with the given filters.
     */
    public static ArrayList<Log> queryLogs(Context ctx, String filterValue,
                                           String timeQuery, String contentQuery, int returnLimit) {
        // All four filters are handed to LogDao unchanged; no filtering happens here.
        return new LogDao(ctx).queryLogs(filterValue, timeQuery, contentQuery, returnLimit);
    }

    // ========== Insert operations ==========

    public static void insertAlarmLog(Context context, String timeflag, String events, String timeYmd) {
        new LogDao(context).insertAlarmLog(timeflag, events, timeYmd);
    }

    public static void insertOperateLog(Context context, String timeflag, String events, String timeYmd) {
        new LogDao(context).insertOperateLog(timeflag, events, timeYmd);
    }

    // ========== Update operations ==========

    public static void updateOperateLogFlags(Context context, int flagCurrent, int flagNew) {
        // Bulk form: a single DAO call with the current and new flag, unlike
        // updateOperateLogFlagById, which updates row by row.
        new LogDao(context).updateOperateLogFlags(flagCurrent, flagNew);
    }

    /**
     * Unlike the update methods, the flags here are strings, forwarded unchanged along with the
     * date value.
     */
    public static int countLogs(Context context, String flagCurrent, String flagNew, String timeYmd) {
        return new LogDao(context).countLogs(flagCurrent, flagNew, timeYmd);
    }

    /**
     * Update flags by the row IDs of the given logs.
     */
    public static void updateOperateLogFlagById(Context context, ArrayList<Log> logs, int flagNew) {
        // Null or empty input does nothing; otherwise one DAO serves the whole loop. For logs with
        // ids 4, 7 and 9 and flagNew 1, the DAO is called three times: (4,1), (7,1), (9,1).
        if (logs != null && logs.size() > 0) {
            LogDao dao = new LogDao(context);
            for (int i = 0; i < logs.size(); i++) {
                dao.updateOperateLogFlagById(logs.get(i).getId(), flagNew);
            }
        }
    }

    public static void updateAlarmLogFlags(Context context, int flagCurrent, int flagNew) {
        new LogDao(context).updateAlarmLogFlags(flagCurrent, flagNew);
    }

    /**
     * Update flags by the row IDs of the given logs.
     */
    public static void updateAlarmLogFlagById(Context context, ArrayList<Log> logs, int flagNew) {
        // Same per-id loop as the operate-log variant, routed to the alarm-log update.
        if (logs != null && logs.size() > 0) {
            LogDao dao = new LogDao(context);
            for (int i = 0; i < logs.size(); i++) {
                dao.updateAlarmLogFlagById(logs.get(i).getId(), flagNew);
            }
        }
    }

    // ========== Delete operations ==========

    public static void clearOperateLogs(Context context) {
        new LogDao(context).clearOperateLogs();
    }

    /**
     * Delete specific operate logs by their row IDs from a fetched Log array.
     */
    public static void deleteOperateLog(Context context, ArrayList<Log> logs) {
        // Deletes one operate-log row per entry by id, so a list of n logs issues n DAO deletes in
        // list order.
        if (logs != null && logs.size() > 0) {
            LogDao dao = new LogDao(context);
            for (int i = 0; i < logs.size(); i++) {
                dao.deleteOperateLog(logs.get(i).getId());
            }
        }
    }

    /**
     * Delete specific alarm logs by their row IDs from a fetched Log array.
     */
    public static void deleteAlarmLog(Context context, ArrayList<Log> logs) {
        // Alarm-log counterpart of deleteOperateLog, with the same null and empty guard.
        if (logs != null && logs.size() > 0) {
            LogDao dao = new LogDao(context);
            for (int i = 0; i < logs.size(); i++) {
                dao.deleteAlarmLog(logs.get(i).getId());
            }
        }
    }

    public static void deletePendingAlarmLogs(Context context) {
        new LogDao(context).deletePendingAlarmLogs();
    }

    public static void trimLogs(Context context) {
        new LogDao(context).trimLogs();
    }

    // ========== Query operations ==========

    public static ArrayList<Log> getOperateLogsByFlag(Context context, int timeflag, int timeymd) {
        // timeflag and timeymd are ints here, while the insert methods take them as strings.
        return new LogDao(context).getOperateLogsByFlag(timeflag, timeymd);
    }

    public static ArrayList<Log> getAlarmLogsByFlag(Context context, int timeflag, int timeymd) {
        return new LogDao(context).getAlarmLogsByFlag(timeflag, timeymd);
    }
}
