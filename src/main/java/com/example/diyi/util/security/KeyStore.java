package com.example.diyi.util.security;

import com.example.diyi.util.AppPaths;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;

/**
 * 设备授权条目：保存在设备上的密钥库文件中，由授权方签发，应用本身不生成任何条目。
 * 没有密钥库或条目时校验不通过。
 */
public class KeyStore {

    public static final String[] KEY_NAMES = {"licence", "licence_backup"};
    public static final String SECRET = "";

    private static final String STORE_PATH = AppPaths.DIR_ROOT + "/data/licence.keystore";

    private java.security.KeyStore store;

    public KeyStore() {
        try (InputStream in = new FileInputStream(STORE_PATH)) {
            java.security.KeyStore ks = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
            ks.load(in, SECRET.toCharArray());
            store = ks;
        } catch (Exception e) {
            store = null;
        }
    }

    /**
     * 条目存在且能用密码读出时有效
     */
    public boolean checkEntry(String name, String secret) {
        try {
            return store != null && store.getEntry(name, new java.security.KeyStore.PasswordProtection(secret.toCharArray())) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 上次授权时间（首个条目的签发时间），没有时为0
     */
    public long getLastCheckTime() {
        try {
            Date date = store == null ? null : store.getCreationDate(KEY_NAMES[0]);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
