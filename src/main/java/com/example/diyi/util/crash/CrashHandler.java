/*
 * Replaces the process-wide uncaught exception handler so that each crash is logged and shown as a
 * toast, after which the app is either restarted or stopped. init must run first: it stores the
 * Context, keeps the previous default handler and reads the last crash time from SharedPrefsUtil.
 * On a crash, handleException prints the trace, shows the toast on its own looper thread and
 * appends collectCrashInfo's report through CrashLogWriter. A second crash within 10 seconds of
 * the stored time ends the process for good. Otherwise a restart of FrontEnd_MainActivity is
 * scheduled 5 seconds ahead and the process is killed.
 */
package com.example.diyi.util.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.manager.AppManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly with a private constructor, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Milliseconds of the last handled crash. It is loaded from preferences in init and written
     * back on every crash, so it carries across restarts.
     */
    private long lastErrorTime = 0L;

    private CrashHandler() {
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler is
        // reached only in that case.
        if (!handleException(ex) && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The exit decision starts 2 seconds after the log was written and the toast
                // requested.
                Thread.sleep(2000L);
            } catch (InterruptedException ignored) {
                ;
            }

            (new Thread() {
                public void run() {
                    // For example, a stored crash at 100000 ms and a new one at 108000 ms differ
                    // by 8000, which is under 10000, so the app exits without restarting. A new
                    // crash at 115000 ms would be restarted instead.
                    if (System.currentTimeMillis() - CrashHandler.this.lastErrorTime < 10000L) {
                        CrashHandler.this.lastErrorTime = System.currentTimeMillis();
                        //10秒内再次崩溃，直接退出，不再重启
                        SharedPrefsUtil.putString(CrashHandler.this.context, "LastErrorTime", String.valueOf(CrashHandler.this.lastErrorTime));
                        AppManager.getInstance().finishAllActivities();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {

                        CrashHandler.this.lastErrorTime = System.currentTimeMillis();
                        SharedPrefsUtil.putString(CrashHandler.this.context, "LastErrorTime", String.valueOf(CrashHandler.this.lastErrorTime));
                        AppManager.getInstance().finishAllActivities();
                        //进行相应的处理，这里为重启APP
                        Intent intent = new Intent(CrashHandler.this.context, FrontEnd_MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent restartIntent = PendingIntent.getActivity(
                                CrashHandler.this.context, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE);
                        //重启
                        AlarmManager mgr = (AlarmManager) CrashHandler.this.context.getSystemService(Context.ALARM_SERVICE);
                        // RTC uses wall-clock time and doesn't wake the device, so the restart
                        // fires 5 seconds after now, or later once the device is awake.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, restartIntent); // 5秒钟后重启应用

                        // The alarm is held by AlarmManager and outlives this process, which is
                        // why it is set before killProcess.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                }
            }).start();
        }

    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            ex.printStackTrace();
            (new Thread() {
                public void run() {
                    // Toast needs a Looper on its thread. loop then blocks this helper thread so
                    // the toast can be shown.
                    Looper.prepare();
                    Toast toast = Toast.makeText(
                            CrashHandler.this.context,
                            "",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    Looper.loop();
                }
            }).start();
            //log写到文件中
            String crashLog = this.collectCrashInfo(ex);
            // Written synchronously, so the log is on disk before uncaughtException moves on to
            // the exit decision.
            CrashLogWriter.writeCrashLog(crashLog);
            return true;
        }
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // A missing value defaults to 0, so the first stored crash is always far more than 10
        // seconds back and leads to a restart.
        this.lastErrorTime = Long.parseLong(SharedPrefsUtil.getString2(context, "LastErrorTime", "0"));
    }

    public String collectCrashInfo(Throwable ex) {
        // Builds a header from manufacturer, model, OS release, timestamp, exception class and
        // message, each followed by a blank line, then appends the stack trace.
        String manufacturer = "";
        manufacturer = manufacturer + Build.MANUFACTURER;
        manufacturer = manufacturer + "\n\n";
        manufacturer = manufacturer + Build.MODEL;
        manufacturer = manufacturer + "\n\n";
        manufacturer = manufacturer + Build.VERSION.RELEASE;
        manufacturer = manufacturer + "\n\n";
        manufacturer = manufacturer + this.dateFormat.format(new Date());
        manufacturer = manufacturer + "\n\n";
        manufacturer = manufacturer + ex.getClass().getName();
        manufacturer = manufacturer + "\n\n";
        manufacturer = manufacturer + ex.getMessage();
        manufacturer = manufacturer + "\n\n";
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        // Each cause in the chain is printed again after the full trace of ex.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }

        printWriter.close();
        return manufacturer + writer.toString();
    }

}
