/*
 * Presenter contract for a view of type V, grouping playback control (resume, replay, next, stop,
 * pause), resource loading, several pickup flows, box reopening and CellEvent handling. Each
 * member returns void except startPickup.
 */
package com.example.diyi.contract;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.presenter.base2.Presenter;

public interface MainView<V extends BaseView> extends Presenter<V>{
    void sendStartBroadcast();

    void resumePlay();

    /**
     * confirmDepositPickup takes no arguments, so any state it needs from this call must be kept
     * by the implementation between the two calls.
     */
    void startDepositPickup(String billCode, String code, int type, String token);

    void setSessionFlag(boolean isSessionFlag);

    void reopenPickupBox(String code);

    /**
     * Returns an int, unlike the other members, so callers can act on the outcome synchronously.
     */
    int startPickup(String code, String pickupPassword, boolean isLibrary, int type, String sourceType);

    /**
     * Takes an event of type CellEvent, the same type the other cell-event handlers accept.
     */
    void onCellEvent(app.serial.core.event.CellEvent event);//处理舱门事件

    void startPostPickup(String token, String pickupCode, String receiverPhone);

    void reopenPostBox(String fileName);

    void loadResources();

    void replay();

    void playNext();

    void stopPlay();

    void pausePlay();

    void confirmDepositPickup();
}
