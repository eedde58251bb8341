/*
 * View contract that shows express lists, apply and deposit results, countdowns, errors and door
 * results, saves box info, opens a box door and records an express-out entry. createSurface is its
 * only call that returns a value, an Android SurfaceHolder for the given width and height.
 */
package com.example.diyi.contract;

import android.view.SurfaceHolder;

import com.example.diyi.domain.Box;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;

import java.util.List;

public interface ExpressOutView extends BaseView {

    void showExpressList(List<String> expressNos, int boxNum);

    void showApplyResult(int ret, String msg, ApplyExpressOutByPasswordEntity entity);

    SurfaceHolder createSurface(int width, int height);

    void saveBoxInfo(Box box, String boxName, String boxLabel);

    void openBoxDoor(long applyTime, long applyCode, Box box);

    void showErrorCode(int ret);

    void showDepositResult(DepositApplyExpressOutByPasswordEntity entity);

    void showCountdown(long applyTime, String msg, int progress);

    void showErrorMessage(String errorMsg);

    /**
     * showDoorResult takes seven positional values mixing int, String and boolean, so callers must
     * keep the declared order.
     */
    void showDoorResult(int isResult, String title, String msg, int color, String openTime, boolean isStatus, String overtime);

    /**
     * recordExpressOut takes nine values, mostly strings, with applyTime as a long and status as
     * an int at fixed positions.
     */
    void recordExpressOut(String expressNumber, String mobileNumber, String time, long applyTime, int status, String code, String message, String statusValue, String boxCode);
}
