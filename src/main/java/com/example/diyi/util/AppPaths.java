/*
 * Holds storage locations derived from the external storage root, resolved once when the class
 * loads, plus a mutable server address. DIR_ROOT is the base that other code, such as
 * MqttJsonBuilder.buildUpgradeInfo, extends with subdirectories.
 */
package com.example.diyi.util;

import android.os.Environment;

public class AppPaths {
    // App的全部文件都放在sd卡根目录下的DIYI目录
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getPath()
            + "/DIYI";

    // 资源目录
    public static final String DIR_RESOURCE = Environment.getExternalStorageDirectory().getPath()
            + "/DIYI/resource";

    static {
        // 图片目录，未被使用
        String picDir = Environment.getExternalStorageDirectory().getPath() + "/DIYI/pic";
    }

    // 拍照图片目录
    public static final String DIR_TAKE_PIC = Environment.getExternalStorageDirectory().getPath()
            + "/DIYI/TakePic";
    /**
     * Not final, so it can be reassigned at run time and every later reader sees the new value.
     */
    public static String
            SERVER_URL = "http://server.example/dyserver/smartbox/protocol_b_1.0t14/b.php";
}
