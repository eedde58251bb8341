/*
 * Plays a queue of audio prompts from the app's hintbox assets, posts box and desk events on the
 * EventBus, looks up desk configurations, and sends order rejections to the server.
 * buildHintSounds appends file names to hintQueue and playNextHint plays them one at a time. Each
 * completion removes the head entry and plays the next one, and an empty queue releases the
 * player. hintQueue and hintPlayer are state shared by these methods and stopHint. rejectOrder
 * uses the same signed-JSON request pattern as the other presenters and writes failures to the
 * alarm log.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mvp.CellStatusView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base.BasePresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.serial.core.event.BoxEvent;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

public class HintPresenter extends BasePresenter implements CellStatusView{

    /**
     * Created on demand by playNextHint, then released and set to null by stopHint, so it is null
     * before the first prompt and after every stop.
     */
    private MediaPlayer hintPlayer;
    /**
     * Holds asset file names relative to hintbox, and the head entry is the one being played.
     * Entries leave only through the completion listener, so a new buildHintSounds call appends to
     * whatever is still queued.
     */
    private ArrayList<String> hintQueue = new ArrayList<>();


    public HintPresenter(Context context) {
        super(context);
    }

    @Override
    public void playNextHint() {
        if (hintQueue.size() > 0) {
            try {
                // The asset is opened before the player is touched. If the file is missing,
                // IOException is caught and the chain ends without playing, leaving that entry at
                // the head.
                AssetFileDescriptor fd = context.getAssets().openFd("hintbox/" + hintQueue.get(0));
                if (hintPlayer == null) {
                    hintPlayer = new MediaPlayer();
                }
                // reset returns a reused player to its idle state, which setDataSource requires.
                hintPlayer.reset();
                // Offset and length are passed because an asset descriptor can point into the
                // packaged APK rather than a separate file.
                hintPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                hintPlayer.prepare();
                hintPlayer.start();
                // When a prompt finishes, the listener drops the head entry and calls playNextHint
                // again, so the queue plays in order until it is empty and stopHint runs.
                hintPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The size check keeps remove(0) from throwing on an empty list.
                        if (hintQueue.size() > 0) {
                            hintQueue.remove(0);
                        }
                        playNextHint();
                    }
                });
            } catch (IOException e) {
            }
        } else {
            // With nothing queued, the player is released so it does not keep holding a media
            // resource.
            stopHint();
        }
    }

    @Override
    public void stopHint() {
        if (hintPlayer != null) {
            // The player is reset before it is released. Setting it to null makes the next
            // playNextHint create a fresh instance.
            hintPlayer.reset();
            hintPlayer.release();
            hintPlayer = null;
        }
    }

    @Override
    public String[] getDeskAndBoxNo(Box curBox, List<Box> deskConfigs) {
        // Both numbers come from curBox and are returned as decimal strings, so desk 3 and box 12
        // give {"3", "12"}.
        int deskNo = curBox.getDeskNo();
        int boxNo = curBox.getDeskBoxNum();
        return new String[]{String.valueOf(deskNo), String.valueOf(boxNo)};
    }

    @Override
    public void postBoxEvent(Box box, String desktype) {
        // This call passes 0 in the third argument along with the desk number and desk address box
        // number. postDeskEvent passes 1 there along with the raw box and door numbers.
        EventBus.getDefault().post(new BoxEvent(
                1000,
                desktype,
                0,
                box.getDeskNo(),
                box.getDeskAddressBoxNo()));
    }

    @Override
    public ArrayList<String> buildHintSounds(int position, int deskNo, int boxNo) {
        // Position 0 queues left.wav and position 1 queues right.wav. Any other value adds no side
        // prompt.
        if (position == 0) {
            hintQueue.add("left.wav");
        } else if (position == 1) {
            hintQueue.add("right.wav");
        }
        // For position 1, desk 3 and box 12, the queue gets right.wav, desk3.wav, box12.wav and
        // close.wav. For desk 25 only closeOver20.wav follows the side prompt. A box above 30
        // skips the box prompt but still ends with close.wav.
        if (deskNo <= 20) {
            hintQueue.add("desk" + deskNo + ".wav");
            if (boxNo <= 30) {
                hintQueue.add("box" + boxNo + ".wav");
            }
            hintQueue.add("close.wav");
        } else {
            hintQueue.add("closeOver20.wav");
        }
        // The method returns the shared queue itself, so changes the caller makes to it affect
        // what playNextHint plays.
        return hintQueue;
    }

    @Override
    public ArrayList<DeskConfig> getDeskConfigs(int orderType, int deskType) {
        ArrayList<DeskConfig> deskConfigs = new ArrayList<>();
        // Order type 0 gives the left (deskAB 0) configs, 1 the right (deskAB 1) configs, any other
        // value the main cabinet (deskAB 2) configs.
        if (orderType == 0) {
            deskConfigs = DeskConfigFacade.getConfigsForAB0(context, deskType);
        } else if (orderType == 1) {
            deskConfigs = DeskConfigFacade.getConfigsForAB1(context, deskType);
        } else {
            deskConfigs = DeskConfigFacade.getConfigsForAB2(context);
        }

        return deskConfigs;
    }

    @Override
    public void postDeskEvent(int boxNo, int doorNo, String desktype) {
        EventBus.getDefault().post(new BoxEvent(
                1000,
                desktype,
                1,
                boxNo,
                doorNo));
    }

    @Override
    public void rejectOrder(String orderId, String reason,final RejectCallback<BaseEntity> callback) {
        // The operator name is read once and reused in both log messages below.
        String userName = BaseApplication.getInstance().getOperatorName();
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());

        map.put("AccountName", userName);
        map.put("Reason", reason);
        map.put("OrderId", orderId);
        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        String json = RequestParams.toJsonString(map);

        RequestBody body = RequestParams.toRequestBody(json);
        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxApi().rejectOrder(body)
        ).subscribe(new ApiObserver<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Every delivered entity reaches the callback with code 0, even when its execute
                // result is false. That case is only written to the alarm log afterwards.
                callback.onSuccess(0, entity);
                if (!entity.isExcuteResult()) {
                    LogFacade.insertAlarmLog(context, "接口日志", "拒收", "操作人:" + userName+"订单:" + orderId+".false"+ entity.getExcuteMsg());
                }
            }

            @Override
            public void onError2(int errorCode, String errorMsg) {
                // Errors go to the callback with their code and are also logged with the operator
                // and order.
                callback.onFailure(errorCode, errorMsg);

                LogFacade.insertAlarmLog(context, "接口日志", "拒收", "操作人:" + userName+"订单:" + orderId + ",errorMsg:" + errorMsg);
            }
        });
    }
}
