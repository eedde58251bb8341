/*
 * Static entry points for resource records that build a fresh ResourceDao from the given Context
 * on every call and pass a single call through, returning the DAO's result unchanged. Nothing is
 * kept between calls, so each call reaches the database through the DAO independently.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.ResourceDao;
import com.example.diyi.domain.ZiYuan;

import java.util.List;

public class ResourceFacade {
    /**
     * 保存资源
     */
    public static boolean saveResources(Context context, List<ZiYuan> ziYuanList) {
        ResourceDao resourceDao = new ResourceDao(context);
        // Returns the boolean from syncResources as-is.
        return resourceDao.syncResources(ziYuanList);
    }

    public static void removeResource(Context context,int boxSize) {
        ResourceDao resourceDao = new ResourceDao(context);
        // The boxSize argument is passed to deleteById as the id.
        resourceDao.deleteById(boxSize);
    }

    public static List<ZiYuan> getResourceList(Context context) {
        ResourceDao resourceDao = new ResourceDao(context);
        return resourceDao.getSite2Completed();
    }

    public static List<ZiYuan> getPendingResources(Context context) {
        ResourceDao resourceDao = new ResourceDao(context);
        return resourceDao.getSite4Completed();
    }

    public static ZiYuan getResource(Context context) {
        ResourceDao resourceDao = new ResourceDao(context);
        return resourceDao.getFirstPending();
    }

    public static void addResource(Context context,int boxNum, String boxSzies, int leftNum) {
        ResourceDao resourceDao = new ResourceDao(context);
        // boxNum, boxSzies and leftNum are forwarded in that order to updateUpFlagAndLocalPath.
        resourceDao.updateUpFlagAndLocalPath(boxNum, boxSzies, leftNum);
    }

    public static List<ZiYuan> getAllResources(Context context) {
        ResourceDao resourceDao = new ResourceDao(context);
        return resourceDao.getSite1List();
    }

    public static void clearResources(Context context) {
        ResourceDao resourceDao = new ResourceDao(context);
        resourceDao.clear();
    }

    public static boolean hasResource(Context context, int boxSize) {
        ResourceDao resourceDao = new ResourceDao(context);
        // Forwards boxSize to isValidNow and returns its answer.
        return resourceDao.isValidNow(boxSize);
    }
}
