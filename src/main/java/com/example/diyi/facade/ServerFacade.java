/*
 * Static helpers that write box-order rows through BoxOrderDao, using one DAO per call.
 * insertBoxOrder fills three extra columns from the BaseApplication singleton, so it needs that
 * instance in place. The no-time variant fills the same columns with empty strings and goes
 * through the DAO's replace call.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.dao.BoxOrderDao;

/**
 * Facade for server dao operations.
 * Delegates to {@link BoxOrderDao}.
 */
public class ServerFacade {

    public static void insertBoxOrder(Context context, String secondaryId, String rfu8,
                                      String company, int boxLength, int boxHeight,
                                      String barcode, int flag, int opentime, int openflag,
                                      long createtime) {
        // The DAO takes company before rfu8, the reverse of this method's parameters. Selection,
        // secondary name and user name are read from BaseApplication at call time.
        new BoxOrderDao(context).insertBoxOrder(secondaryId, company, rfu8, barcode,
                BaseApplication.getInstance().getSelection(),
                BaseApplication.getInstance().getSecondaryName(),
                BaseApplication.getInstance().getUserName(),
                boxLength, boxHeight, flag, opentime, openflag, createtime);
    }

    public static void resetUploadFlags(Context context) {
        new BoxOrderDao(context).resetUploadFlags();
    }

    /**
     * Insert a box order with empty selection, secondary name and user name.
     */
    public static void insertBoxOrderWithoutTime(Context context, String secondaryId, String rfu8,
                                                 String company, int boxLength, int boxHeight,
                                                 String barcode, int flag, int opentime) {
        // Unlike insertBoxOrder, this calls replaceBoxOrder and passes no openflag or createtime.
        new BoxOrderDao(context).replaceBoxOrder(secondaryId, company, rfu8, barcode,
                "", "", "", boxLength, boxHeight, flag, opentime);
    }

    public static void clearBoxOrders(Context context) {
        new BoxOrderDao(context).clearBoxOrders();
    }

    public static void updateBoxOrderPickup(Context context, String disReceiptImage, String recordImproContent,
                                            String recordVideoAddress, String barCode, String userName,
                                            String phone, String updateImageTime) {
        // All seven pickup values are forwarded in the order they are received.
        new BoxOrderDao(context).updateBoxOrderPickup(disReceiptImage, recordImproContent,
                recordVideoAddress, barCode, userName, phone, updateImageTime);
    }

    public static void updateBoxOrderPicUrl(Context context, String recordRemark, String recordImproContent) {
        new BoxOrderDao(context).updateBoxOrderPicUrl(recordRemark, recordImproContent);
    }

    /**
     * Looks up the stored company for a barcode; the result is whatever the DAO returns, including
     * when nothing matches.
     */
    public static String getExpressCompany(Context context, String barcode) {
        return new BoxOrderDao(context).getExpressCompany(barcode);
    }
}
