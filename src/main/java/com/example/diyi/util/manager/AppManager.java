/*
 * Keeps a list of live activities with the newest at index 0, and treats the first element as the
 * top. Callers add and remove entries. The finish methods remove each entry through the iterator
 * before calling finish, so the list can change while it is being walked. finishOtherActivities
 * also resets BaseApplication, and exitApp releases the database helper before ending the process.
 */
package com.example.diyi.util.manager;

import android.app.Activity;
import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.database.SmartBoxDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppManager {
    private static AppManager instance;
    private List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        synchronized (AppManager.class) {

            if (instance == null) {
                synchronized (AppManager.class) {
                    if (instance == null) {
                        instance = new AppManager();
                    }
                }
            }
            return instance;
        }
    }

    public void addActivity(Activity activity) {
        // Inserting at 0 keeps the list newest-first, which getTopActivity and isTopActivity rely
        // on.
        activities.add(0, activity);
    }

    public Activity getTopActivity() {
        if (activities.size() == 0) {
            return null;
        }

        // Returns the first element, which is the most recently added activity.
        for (Activity activity : activities) {
            return activity;
        }
        return null;
    }

    public void finishActivity(Class<?> clazz) {
        Iterator<Activity> iter = activities.iterator();
        while (true) {
            Activity activity;
            do {
                if (!iter.hasNext()) {
                    return;
                }

                activity = iter.next();
            } while (!activity.getClass().equals(clazz));

            iter.remove();
            activity.finish();
        }
    }

    public boolean isTopActivity(Activity activity) {
        for (Activity iterActivity : activities) {
            // Compares only against index 0, and an empty list gives false.
            return activity == iterActivity;
        }

        return false;
    }

    public void removeActivity(Activity activity) {
        Iterator<Activity> iter = activities.iterator();

        while (true) {
            Activity tmp;
            do {
                if (!iter.hasNext()) {
                    return;
                }

                tmp = iter.next();
            } while (activity != tmp);

            iter.remove();
        }
    }

    public void finishAllActivities() {
        Iterator<Activity> iter = activities.iterator();

        while (iter.hasNext()) {
            Activity activity = iter.next();

            iter.remove();
            activity.finish();
        }
    }

    public void finishOtherActivities(Class<?> clazz) {
        Iterator<Activity> iter = activities.iterator();

        while (iter.hasNext()) {
            Activity activity = iter.next();

            // Instances of exactly clazz are kept, and everything else is removed and finished.
            if (!activity.getClass().equals(clazz)) {
                iter.remove();
                activity.finish();
            }
        }

        BaseApplication.getInstance().reset();
    }

    public void exitApp(Context context) {
        try {
            finishAllActivities();

            // The database is released after the activities finish and before System.exit.
            SmartBoxDatabaseHelper.getInstance(context).releaseInstance();

            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
