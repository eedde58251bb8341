/*
 * Static helpers that copy fetched logs into the finished-log store through LogFinishDao, and
 * clear that store.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.LogFinishDao;
import com.example.diyi.domain.Log;

import java.util.ArrayList;

/**
 * Facade for log upload dao operations.
 * Delegates to {@link LogFinishDao}.
 */
public class LogUploadFacade {

    // ========== Static delegation methods ==========

    public static void insertFinishedLog(Context context, ArrayList<Log> arraylist) {
        LogFinishDao dao = new LogFinishDao(context);
        // One DAO inserts every log in list order. An empty list inserts nothing, and a null list
        // throws NullPointerException.
        for (int i = 0; i < arraylist.size(); i++) {
            Log logs = arraylist.get(i);
            dao.insertFinishedLog(logs);
        }
    }

    public static void clearFinishedLogs(Context context) {
        new LogFinishDao(context).clearFinishedLogs();
    }
}
