/*
 * Appends text to log files; writeCrashLog fixes the file as CrashLog.txt in the external storage
 * root. writeLog creates missing folders and the file, and renames a file larger than 20,000,000
 * bytes aside. It then appends the content plus a newline at the end.
 */
package com.example.diyi.util.crash;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogWriter {
    private static final String logDir;
    private static DateFormat monthFormat;

    public static boolean writeLog(String dirPath, String fileName, String content) {
        File file = new File(dirPath, fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            if (file.length() > 20000000L) {
                // The File object still names the original path after renameTo, so the append
                // below opens a new empty file there. The rotated name joins the yyyy-MM month,
                // the current millis and the original name with underscores.
                file.renameTo(new File(dirPath, monthFormat.format(new Date()) + "_" + System.currentTimeMillis() + "_" + fileName));
            }

            RandomAccessFile oot = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes the write an append.
            oot.seek(oot.length());
            oot.write((content + "\n").getBytes());
            oot.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeCrashLog(String content) {
        String fileName = "CrashLog.txt";
        return writeLog(logDir, fileName, content);
    }

    static {
        logDir = Environment.getExternalStorageDirectory().getPath() + "";
        monthFormat = new SimpleDateFormat("yyyy-MM");
    }
}
