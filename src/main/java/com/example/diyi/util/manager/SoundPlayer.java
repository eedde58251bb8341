/*
 * Plays short sounds through one SoundPool, keyed by name. init loads digit0 to digit9 from assets
 * under the keys 0 to 9 and must run first, since play does nothing while the pool is null. play
 * looks a name up; if it isn't cached, play loads the name as an asset path and plays it once
 * loading completes. Each play stops the previous stream, so one sound runs at a time, and the
 * pool and key map are replaced once 255 loads have been counted.
 */
package com.example.diyi.util.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    public static SoundPlayer instance;
    public SoundPool soundPool = null;
    public Map<String, Integer> soundIds = null;
    public Context context;
    public boolean muted = false;
    public int loadedCount = 0;
    /**
     * Stream id of the last play, used by stop and by playSoundId to cut off the previous sound.
     */
    public Integer streamId;

    public static SoundPlayer getInstance() {
        synchronized (SoundPlayer.class) {

            if (instance == null) {
                synchronized (SoundPlayer.class) {
                    if (instance == null) {
                        instance = new SoundPlayer();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 停止声音播报
     */
    public void stop() {
        if (soundPool != null && streamId != null) {
            soundPool.stop(streamId);
        }
    }

    /**
     * 初始化声音播报类
     */
    public void init(Context c) {
        context = c;
        // Loading happens once, and later init calls only replace the context.
        if (soundPool == null || soundIds == null) {
            soundIds = new HashMap<String, Integer>();
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 1);

            AssetManager assets = context.getAssets();
            for (int i = 0; i < 10; i++) {
                try {
                    soundIds.put(String.valueOf(i),
                            soundPool.load(assets.openFd("keysound/digit" + i + ".wav"), 1));
                    loadedCount++;
                } catch (IOException e) {
                    // Ignore, means audio file not exists.
                }
            }
        }
    }

    /**
     * 声音播报
     */
    public void play(final String name) {
        if (!muted && soundPool != null && soundIds != null) {
            Integer assetId = soundIds.get(String.valueOf(name));
            if (assetId == null) {
                try {
                    // Runs before this load is counted. At 255 the map and pool are reset,
                    // dropping the digit keys too, and this load brings the count to 1.
                    resetPoolIfNeeded();
                    AssetManager assets = context.getAssets();
                    soundIds.put(name, soundPool.load(assets.openFd(name), 1));
                    loadedCount++;

                    // The sound can't play until it is loaded, so playback is deferred to this
                    // listener, which replaces any listener set earlier.
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            Integer newAssetId = soundIds.get(name);
                            playSoundId(newAssetId, true);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                playSoundId(assetId, true);
            }
        }
    }

    /**
     * 播放
     */
    private void playSoundId(int soundId, boolean mute) {
        // Both callers pass true, so each play stops the stream before it.
        if (mute && streamId != null) {
            soundPool.stop(streamId);
        }
        // Left and right volume 0.8, priority 1, no loop and normal rate.
        streamId = soundPool.play(soundId, 0.8f, 0.8f, 1, 0, 1f);
    }

    /**
     * 加载数量过多时重置声音池
     */
    public void resetPoolIfNeeded() {
        if (loadedCount >= 255) {
            soundIds.clear();
            soundPool.release();
            soundPool = null;
            loadedCount = 0;
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 1);
        }
    }
}
