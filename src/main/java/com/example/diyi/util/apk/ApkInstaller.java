/*
 * Reads the version of an APK on disk, tells whether a package carries the system flag, and
 * installs APKs by running pm install through ShellUtils. installDownloadedUpdate ties these
 * together. It checks the downloaded APK's version code and name, keeps a backup of the current
 * APK, copies the download over it with FileUtils, and then installs. The second ShellUtils
 * argument is true only when isSelfSystemApp reports false, so the call depends on how this app
 * itself is installed. Success is judged only by the word Success or success appearing in the
 * command output.
 */
package com.example.diyi.util.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.diyi.util.AppPaths;

import java.io.File;

public class ApkInstaller {

    /**
     * 获取下载的apk文件版本
     */
    public static int getApkVersionCode(Context context, String appfilePath) {
        // Stays -1 when the archive can't be parsed, because the null PackageInfo makes the field
        // read below throw and the catch keeps the default.
        int Version = -1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo apkInfo = pm.getPackageArchiveInfo(appfilePath, PackageManager.GET_ACTIVITIES);
            Version = apkInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Version;
    }

    /**
     * 获取下载的apk文件版本
     */
    public static String getApkVersionName(Context context, String appfilePath) {
        String versionName = "unkown";
        PackageManager pm = context.getPackageManager();
        try {
            //下载的apk文件不存在
            File apkFile = new File(appfilePath);
            // A missing file returns the default name without asking PackageManager, and any later
            // exception also leaves that default.
            if (!apkFile.exists()) {
                return versionName;
            }
            PackageInfo apkInfo = pm.getPackageArchiveInfo(appfilePath, PackageManager.GET_ACTIVITIES);
            versionName = apkInfo.versionName;
        } catch (Exception e) {

        }

        return versionName;
    }

    /**
     * 检测当前包是否是系统包
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return isSystemApp(pm, pkgName);
    }

    /**
     * 安装apk文件 （需要root权限）
     *
     * @param installerPkgName 附加在 pm install 后的参数
     */
    public static int installApk(Context context, String appFilePath, String installerPkgName) {
        if (null == appFilePath || 0 == appFilePath.length()) { // 无效文件路径
            return -3;
        }

        File appFile = new File(appFilePath);
        // Zero-length, missing or non-regular paths get the same -3 as an empty path string.
        if (appFile.length() <= 0 || !appFile.exists() || !appFile.isFile()) {
            return -3;
        }

        String cmdSetPath = "LD_LIBRARY_PATH=/vendor/lib:/system/lib " + "pm install ";
        String inst = cmdSetPath;

        if (null != installerPkgName) {
            inst += installerPkgName;
        }

        // Spaces are backslash-escaped so the shell keeps the path as one argument. For example,
        // installer "" and /sdcard/a b.apk give ...pm install  /sdcard/a\ b.apk.
        inst += " " + appFilePath.replace(" ", "\\ ");
        ShellUtils.CommandResult pmResult = ShellUtils.execute(inst, !isSelfSystemApp(context), true);
        // Any output lacking Success or success, including a null output, maps to -1000000, and
        // only a match gives 1.
        if (null != pmResult.output && (pmResult.output.contains("Success") || pmResult.output.contains("success"))) {
            return 1;
        } else {
            return -1000000;
        }
    }

    /**
     * 检测当前包是否是系统包
     */
    public static boolean isSelfSystemApp(Context context) {
        if (context == null) {
            return false;
        }
        String pkgName = context.getPackageName();
        return isSystemApp(context, pkgName);
    }

    public static void execPmCommand(Context context, String cmd, String appFilePath) {
        if (null == cmd || 0 == cmd.length()) {
            return;
        }

        String cmdSetPath = "LD_LIBRARY_PATH=/vendor/lib:/system/lib ";
        String execShell = cmdSetPath + cmd;
        // The path is appended with no separator, so cmd must carry its own trailing space, as in
        // "pm install -r " followed by the path.
        execShell += appFilePath;

        // 系统应用 非系统应用使用pm
        ShellUtils.CommandResult execResult = ShellUtils.execute(execShell, !isSelfSystemApp(context), true);
        if (null != execResult.output && !execResult.output.contains("Success") && !execResult.output.contains("success")) {
            // 执行失败
        } else { // 执行成功
        }

    }

    public static boolean isSystemApp(PackageManager pm, String pkgName) {
        if (null == pm || null == pkgName || 0 == pkgName.length()) {
            return false;
        }

        boolean flag = false; // assume pkg is third part app(非系统应用)
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            if (info != null) {
                // FLAG_SYSTEM is one bit in a combined flags word, so the masked value is non-zero
                // exactly when the package is marked system.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    // flags 是通过 | 位或操作符
                    flag = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package name that isn't installed counts as not system.
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    public static void installDownloadedUpdate(Context context) {
        String apkFilePath = AppPaths.DIR_ROOT + "/apkfile/apkdownloadPath/DIYI.apk";
        if (!new File(apkFilePath).exists()) {
            return;
        }

        int apkVersion = getApkVersionCode(context, apkFilePath);
        String apkStringVersion = getApkVersionName(context, apkFilePath);
        // Installs only when the version code is at least 44 and the version name is not 1.7.2.
        // The "unkown" fallback from getApkVersionName also passes the name test.
        if (apkVersion >= 44 && !apkStringVersion.equals("1.7.2")) {
            // The current APK is backed up to apkOldPath before the download overwrites
            // apkcurrentPath. Swapping these two copies would lose the old APK.
            FileUtils.copyFile(AppPaths.DIR_ROOT + "/apkfile/apkcurrentPath/DIYI.apk", AppPaths.DIR_ROOT + "/apkfile/apkOldPath/DIYI.apk");
            FileUtils.copyFile(AppPaths.DIR_ROOT + "/apkfile/apkdownloadPath/DIYI.apk", AppPaths.DIR_ROOT + "/apkfile/apkcurrentPath/DIYI.apk");
            // The install reads from the download path, not from the freshly copied current path.
            if (ApkInstaller.installApk(context, apkFilePath, "") == 1) {
                Log.d("AppInstall", "app install sucess");
            }
        }
    }
}
