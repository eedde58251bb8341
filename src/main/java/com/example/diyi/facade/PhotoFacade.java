/*
 * Static helpers that record photo rows through PhotoDao and build the paths where photo files go.
 * Most methods forward to a PhotoDao created per call. savePhoto also prepares the month folder
 * under AppPaths.DIR_TAKE_PIC and inserts the row before any file exists.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.PhotoDao;
import com.example.diyi.domain.Photo;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.DateUtil;

import java.io.File;
import java.util.List;

/**
 * Facade for photo dao operations.
 * Delegates all DB access through PhotoDao.
 */
public class PhotoFacade {

    public static void clearPhotos(Context context) {
        new PhotoDao(context).clear();
    }

    public static void updatePhotoStatus(Context context, int id, int status) {
        new PhotoDao(context).updateUpflag(id, status);
    }

    public static List<Photo> getPhotos(Context context, int status, int type) {
        return new PhotoDao(context).queryByUpflag(status, type);
    }

    public static void updatePhoto(Context context, int id, int fileStatus, String licenseNumber) {
        new PhotoDao(context).updateUpflagByPath(id, fileStatus, licenseNumber);
    }

    public static String[] savePhoto(Context context, String filename, String licenseNumber, String fileSize,
                                     String phoneNumber, long recordTime, int type, String videoUrl) {
        // 月度子目录
        String monthKey = DateUtil.currentMonthKey();
        File file = new File(AppPaths.DIR_TAKE_PIC + "/" + monthKey);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders of the month folder.
            file.mkdirs();
        }

        // One millisecond timestamp feeds both the file name and the stored Photo, so the row and
        // the path stay matched.
        long dateTemp = System.currentTimeMillis();

        // For license A1 at 1700000000000 ms, this gives monthKey + "/A1_1700000000000.jpg".
        String relativePath = monthKey + "/" + licenseNumber + "_" + dateTemp + ".jpg";

        Photo photo = new Photo(0, licenseNumber, phoneNumber, fileSize, dateTemp, recordTime,
                relativePath, type, "", 0, videoUrl);
        new PhotoDao(context).insert(photo);

        // Returns the absolute file path and an empty second element; this method writes no image
        // data itself.
        return new String[]{AppPaths.DIR_TAKE_PIC + "/" + relativePath, ""};
    }

    public static void deletePhoto(Context context, String id) {
        new PhotoDao(context).deleteByPath(id);
    }
}
