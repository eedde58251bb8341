/*
 * Static pass-through from desk configuration operations to DeskConfigDao, building a new DAO from
 * the Context on every call. Beyond forwarding, it converts some DeskConfig fields to strings on
 * insert and fixes the first DAO argument for the AB-filtered lookups.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.DeskConfigDao;
import com.example.diyi.domain.DeskConfig;

import java.util.ArrayList;

/**
 * Facade for deskconfig dao operations.
 */
public class DeskConfigFacade {

    public static void insertConfig(Context context, DeskConfig config) {
        // deskType, deskNo and boxNum are turned into strings with String.valueOf; the other
        // fields are passed as the DeskConfig returns them.
        new DeskConfigDao(context).insertConfig(
                String.valueOf(config.getDeskType()),
                config.getDeskName(),
                String.valueOf(config.getDeskNo()),
                String.valueOf(config.getBoxNum()),
                config.getBoxConfig(),
                config.getDeskAB(),
                config.getBoxsize(),
                config.getScreenBehind(),
                config.getScreenSize(),
                config.getBoardNum());
    }

    public static ArrayList<DeskConfig> getAllConfigs(Context context) {
        return new DeskConfigDao(context).getAllConfigs();
    }

    public static ArrayList<DeskConfig> getConfigsForAB1(Context context, int deskType) {
        // The fixed 1 is passed as the AB value, and deskType fills the place argument of
        // getConfigsByABAndPlace.
        return new DeskConfigDao(context).getConfigsByABAndPlace(1, deskType);
    }

    public static int getScreenSizeByPlace(Context context, int place) {
        return new DeskConfigDao(context).getScreenSizeByPlace(place);
    }

    public static int countConfigs(Context context) {
        return new DeskConfigDao(context).countConfigs();
    }

    public static int getScreenBehind(Context context) {
        return new DeskConfigDao(context).getScreenBehind();
    }

    public static void clearConfigs(Context context) {
        new DeskConfigDao(context).clearConfigs();
    }

    // --- Additional convenience methods ---

    public static int countConfigsByAB(Context context, int ab) {
        return new DeskConfigDao(context).countConfigsByAB(ab);
    }

    public static ArrayList<DeskConfig> getConfigsForAB2(Context context) {
        // Uses a fixed 2 with the AB-only query, so no place filter is applied.
        return new DeskConfigDao(context).getConfigsByAB(2);
    }

    public static ArrayList<DeskConfig> getConfigsForAB0(Context context, int deskType) {
        // Same call as getConfigsForAB1, but with a fixed 0 as the AB value.
        return new DeskConfigDao(context).getConfigsByABAndPlace(0, deskType);
    }
}
