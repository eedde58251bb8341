/*
 * Static pass-through that lists all desk info rows through a DeskInfoDao built from the given
 * Context on each call.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.DeskInfoDao;
import com.example.diyi.domain.DeskInfo;

import java.util.ArrayList;

/**
 * Facade for deskinfo dao operations.
 */
public class DeskInfoFacade {

    public static ArrayList<DeskInfo> getAllDesks(Context context) {
        return new DeskInfoDao(context).getAllDesks();
    }
}
