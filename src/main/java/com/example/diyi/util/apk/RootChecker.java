package com.example.diyi.util.apk;

public class RootChecker {

    /**
     * 是否已获得root权限：通过su执行命令成功即为已授权
     */
    public static boolean checkRoot() {
        return ShellUtils.execute("echo root", true, false).result == 0;
    }
}
