/*
 * Builds a queue of sound asset names that announce where a box is, and plays them one after
 * another through a single MediaPlayer. buildHintSounds appends the names to the hintSounds field.
 * playHintSounds plays the head of the queue, drops it on completion and calls itself again until
 * the queue is empty, then releases the player. The class also looks up desk configurations,
 * reports a box's desk position, posts box events and disposes its observers.
 */
package com.example.diyi.presenter.operation;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.mvp.CellQueryView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.PostPrintInfoEntity;
import com.example.diyi.presenter.base.BasePresenter;

import app.serial.core.event.BoxEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HintBoxPresenter extends BasePresenter implements CellQueryView {

    /**
     * Created lazily by playHintSounds and set back to null by stopPlayback, so a later play
     * creates a fresh one.
     */
    private MediaPlayer player;
    /**
     * Shared queue: buildHintSounds appends to it without clearing, and playHintSounds consumes it
     * from the front.
     */
    private ArrayList<String> hintSounds = new ArrayList<>();

    private ApiObserver<BaseEntity> baseRequest;
    private ApiObserver<PostPrintInfoEntity> printInfoRequest;

    public HintBoxPresenter(Context context) {
        super(context);
    }

    @Override
    public void cancelRequests() {
        if (baseRequest != null) {
            baseRequest.dispose();
        }
        baseRequest = null;
        if (printInfoRequest != null) {
            printInfoRequest.dispose();
        }
        printInfoRequest = null;
    }

    @Override
    public void playHintSounds() {
        if (hintSounds.size() > 0) {
            try {
                // Names are looked up under the hintbox asset folder. If an IOException is thrown,
                // no completion listener fires, so the name stays at the head and the chain stops
                // until playHintSounds is called again.
                AssetFileDescriptor afd = context.getAssets().openFd("hintbox/" + hintSounds.get(0));
                if (player == null) {
                    player = new MediaPlayer();
                }
                // reset returns a reused player to its idle state so that a new data source can be
                // set.
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.prepare();
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (hintSounds.size() > 0) {
                            hintSounds.remove(0);
                        }
                        // Recursing after the removal moves on to the next name; once the queue is
                        // empty this ends in stopPlayback.
                        playHintSounds();
                    }
                });
            } catch (IOException e) {
                // a sound that cannot be opened is skipped silently
            }
        } else {
            stopPlayback();
        }
    }

    @Override
    public void stopPlayback() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    public String[] getDeskBoxInfo(Box data, List<Box> deskBoxList) {
        int deskNo = data.getDeskNo();
        int deskBoxNum = data.getDeskBoxNum();
        return new String[]{String.valueOf(deskNo), String.valueOf(deskBoxNum)};
    }

    @Override
    public ArrayList<String> buildHintSounds(int boxType, int deskNo, int deskBoxNum) {
        // boxType 0 or 1 adds a side prompt first; any other value adds none.
        if (boxType == 0) {
            hintSounds.add("left.wav");
        } else if (boxType == 1) {
            hintSounds.add("right.wav");
        }
        // Example: boxType 0, desk 3, box 12 queues left.wav, desk3.wav, box12.wav,
        // collectOpen.wav. A desk above 20 queues only the side prompt and collectOpenOver20.wav,
        // and a box number above 30 drops just the box file.
        if (deskNo <= 20) {
            hintSounds.add("desk" + deskNo + ".wav");
            if (deskBoxNum <= 30) {
                hintSounds.add("box" + deskBoxNum + ".wav");
            }
            hintSounds.add("collectOpen.wav");
        } else {
            hintSounds.add("collectOpenOver20.wav");
        }
        return hintSounds;
    }

    @Override
    public ArrayList<DeskConfig> getDeskConfigs(int boxType, int cellsOf) {
        ArrayList<DeskConfig> deskConfigs = new ArrayList<>();
        // Types 0 and 1 look up configs for the given cell, and any other type ignores cellsOf.
        // The empty list created above is replaced in every branch.
        if (boxType == 0) {
            deskConfigs = DeskConfigFacade.getConfigsForAB0(context, cellsOf);
        } else if (boxType == 1) {
            deskConfigs = DeskConfigFacade.getConfigsForAB1(context, cellsOf);
        } else {
            deskConfigs = DeskConfigFacade.getConfigsForAB2(context);
        }
        return deskConfigs;
    }

    @Override
    public void postBoxEvent(int isOpenBox, int boxNum, String orderId) {
        EventBus.getDefault().post(new BoxEvent(1000,
                orderId, 1, isOpenBox, boxNum));
    }

}
