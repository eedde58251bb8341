/*
 * Single static helper that clears data through SettingsDao.clearBoxOrderFinish, using a DAO built
 * from the Context.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.SettingsDao;

/**
 * Facade for settings dao operations.
 */
public class SettingsFacade {

    public static void clearSettings(Context context) {
        new SettingsDao(context).clearBoxOrderFinish();
    }
}
