/*
 * Model contract extending BaseContract that combines sound playback, synchronous box and ZiYuan
 * lookup helpers, and several express-out apply, confirm and submit operations. The helpers return
 * their values directly, while the apply, confirm and submit operations return void and deliver a
 * typed response entity or a failure message later through the nested generic ZiYuanCallback.
 */
package com.example.diyi.contract;

import android.media.MediaPlayer;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.ZiYuan;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

public interface ExpressModel extends BaseContract {
    void playSound(MediaPlayer mediaPlayer, String name, int duration);

    /**
     * applyDeposit is the only apply call that takes an int boxNum, and it yields the
     * deposit-specific entity instead of ApplyExpressOutByPasswordEntity.
     */
    void applyDeposit(String type, String openBox, int boxNum, String error, ZiYuanCallback<DepositApplyExpressOutByPasswordEntity> ziyuanCallback);

    void applyByPhone(String type, String openBox, String error, ZiYuanCallback<ApplyExpressOutByPasswordEntity> ziyuanCallback);

    void showBoxLabel(Box box, String code);

    /**
     * Returns a position within ziYuans as an int rather than the ZiYuan itself.
     */
    int findZiYuanIndex(int boxCode, List<ZiYuan> ziYuans);

    /**
     * Like getBoxAt, this looks up by int position; getBoxNames returns all the names as a List of
     * String.
     */
    String getBoxNameAt(int position);

    void confirmOpenByCode(String type, String boxName, ZiYuanCallback<ConfirmExpressOutByPasswordEntity> ziyuanCallback);

    List<String> getBoxNames();


    void applyByCode(String type, String boxName, String error, ZiYuanCallback<ApplyExpressOutByPasswordEntity> ziyuanCallback);

    boolean isZiYuanExpired(ZiYuan ziYuan);

    List<String> getZiYuanNames(ZiYuan ziYuan);

    /**
     * confirmOpen takes its first argument as a long, while confirmOpenByCode takes a String in
     * that slot.
     */
    void confirmOpen(long type, String openBox, ZiYuanCallback<ConfirmExpressOutByPasswordEntity> ziyuanCallback);

    void applyExpressOut(String type, String openBox, String error, ZiYuanCallback<ApplyExpressOutByPasswordEntity> applyExpressOutByPasswordEntityZiYuanCallback);

    void submitExpressOut(String type, String openBox, ZiYuanCallback<BaseEntity> ziyuanCallback);

    Box getBoxAt(int position);

    /**
     * Each operation fixes T to its own response entity, with BaseEntity used for
     * submitExpressOut.
     */
    interface ZiYuanCallback<T> {
        void onSuccess(T result);

        void onFailure(String msg);
    }
}
