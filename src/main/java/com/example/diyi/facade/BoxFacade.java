/*
 * Static entry points for cell (box) records, each forwarding to a BoxDao created for that call.
 * Methods that take a Context build the DAO with it; the others use the no-argument BoxDao, either
 * directly or through dao(). Some methods do work beyond forwarding: insertBox reorders arguments,
 * getBoxCount counts a full listing, findBoxNo maps a missing row to -1, and updateDeskBoxNo loops
 * over a list.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.dao.BoxDao;
import com.example.diyi.domain.Box;

import java.util.ArrayList;
import java.util.List;

public class BoxFacade {

    public static void insertBox(int deskNo, String deskNu, int boxNu, int boxWidth, int boxHeigh,
                                 int boxSize, int openType, int takeFlag, int status, int autoOutTime, int autoOutType, int createUser) {
        // The DAO takes size and open type before width and height, and gets a fixed 0 after the
        // height; keep this mapping if either signature changes.
        dao().insertBox(deskNo, deskNu, boxNu, boxSize, openType, boxWidth, boxHeigh, 0, takeFlag, status, autoOutTime, autoOutType, createUser);
    }

    /**
     * Returns a new BoxDao on every call, so nothing is cached or shared between calls.
     */
    public static BoxDao dao() {
        return new BoxDao();
    }

    public static int getFirstBoxNo(Context context) {
        return new BoxDao(context).getFirstBoxNo();
    }

    public static int getBoxCount(Context context) {
        // Loads every box only to take the size of the list.
        return new BoxDao(context).getAllBoxes().size();
    }

    /** The cell's own number, -1 when there is none. */
    public static int findBoxNo(Context context, int boxNo) {
        Box box = new BoxDao(context).getBoxByNo(boxNo);
        return box == null ? -1 : box.getBoxNo();
    }

    public static void updateUpflag(Context context, int upflag) {
        new BoxDao(context).updateUpflag(upflag);
    }

    public static int getFirstDeskNo(Context context) {
        return new BoxDao(context).getFirstDeskNo();
    }

    public static void updateDeskAddress(int deskNo, int deskBoxNum, int deskAdressNo, int deskBoxNo) {
        dao().updateDeskAddress(deskNo, deskBoxNum, deskAdressNo, deskBoxNo);
    }

    public static Box getBoxByDeskBoxNo(int deskNo, int boxNu) {
        return dao().getBoxByDeskBoxNo(deskNo, boxNu);
    }

    public static Box getBoxByDeskBoxNum(int deskNum, int boxNum) {
        return dao().getBoxByDeskBoxNum(deskNum, boxNum);
    }

    public static Box getBoxByNo(int boxNo) {
        return dao().getBoxByNo(boxNo);
    }

    public static List<Box> getBoxesByDesk(int deskNum) {
        return new BoxDao().getBoxesByDesk(deskNum);
    }

    public static ArrayList<ArrayList<Box>> groupBoxesByDesk(Context context) {
        return new BoxDao(context).groupBoxesByDesk();
    }

    public static void clearBoxes() {
        new BoxDao().clearBoxes();
    }

    public static ArrayList<Box> getAllBoxes(Context context) {
        return new BoxDao(context).getAllBoxes();
    }

    public static void lockBox(Context context, int locked, int deskBoxNo) {
        new BoxDao(context).lockBox(locked, deskBoxNo);
    }

    public static void updateDeskBoxNo(Context context, List<Box> boxList) {
        BoxDao dao = new BoxDao(context);
        // One DAO is reused for the loop, setting each box's desk address number by its own box
        // number. An empty list writes nothing, and a null list throws NullPointerException.
        for (Box b : boxList) {
            dao.updateDeskBoxNo(b.getBoxNo(), b.getDeskAddressBoxNo());
        }
    }

    public static int getBoxType(Context context, int boxNo) {
        return new BoxDao(context).getBoxType(boxNo);
    }

    public static List<Box> getUpflagBoxes(Context context, int upflag, int limit) {
        return new BoxDao(context).getUpflagBoxes(upflag, limit);
    }
}
