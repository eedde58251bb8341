/*
 * Plays video through a MediaPlayer onto this TextureView and reports player state as integers to
 * one PlayerStateListener. When a surface texture becomes available, initPlayer creates the
 * player, attaches the callbacks and binds a Surface made from that texture. The prepared callback
 * starts playback, and video size changes go to setVideoSize so the inherited onMeasure keeps the
 * aspect ratio. Destroying the texture resets the player. The volume methods read and write the
 * music stream through AudioManager.
 */
package com.example.diyi.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class LocalVideoDisplayView extends BaseTextureView implements TextureView.SurfaceTextureListener, VideoListener {

    private SurfaceTexture surfaceTexture;
    /**
     * Fetched once when the view is constructed, from its context.
     */
    private AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    private MediaPlayer mediaPlayer;
    /**
     * This class writes 0 on init or reset, 2 when prepared, 6 on completion and -1 on error;
     * resetPlayer also compares it with 4.
     */
    private int state = 0;
    private Surface surface;
    /**
     * When non-zero, onPrepared seeks here right after starting; 0 plays from the beginning.
     */
    private int seekPosition = 0;
    private PlayerStateListener mstateListener;


    public LocalVideoDisplayView(Context context) {
        super(context, (AttributeSet)null);
    }

    public LocalVideoDisplayView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void addStateChangedListener(PlayerStateListener stateListener) {
        // Keeps only one listener, so a new call replaces the old one; null is allowed because
        // every notification checks for it.
        this.mstateListener = stateListener;
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The listener sees state 2 before start and seek run.
            state = 2;
            if (mstateListener != null) {
                mstateListener.onStateChanged(state);
            }
            mp.start();
            if (seekPosition != 0) {
                mp.seekTo(seekPosition);
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            state = 6;
            if (mstateListener != null) {
                mstateListener.onStateChanged(state);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            state = -1;
            if (mstateListener != null) {
                mstateListener.onStateChanged(state);
            }
            // With false returned, MediaPlayer goes on to call the completion listener, so an
            // error reports -1 and then 6.
            return false;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Passes the new size to BaseTextureView, which requests a new layout when it differs.
            setVideoSize(width, height);
        }
    };

    public long getDuration(){
        if (mediaPlayer!=null) {
            // The int milliseconds from MediaPlayer are widened to long; with no player the result
            // is 0.
            return mediaPlayer.getDuration();

        }
        return 0;

    }

    public int getMaxVolume(){
        if (audioManager!= null){
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }


    public int getVolume() {
        if (audioManager!= null){
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }


    public void initPlayer(SurfaceTexture surfaceTexture){
        // A second call keeps the existing player and Surface and only resets the state to 0 and
        // notifies onPlayerInit again.
        if (mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            // The Surface is built from the first texture only and reused afterwards.
            if (this.surface == null){
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
        }
        this.state = 0;
        if (mstateListener!=null){
            mstateListener.onPlayerInit();
        }
    }

    public void resetPlayer() {
        if (mediaPlayer!=null){
            // Stops a playing player before reset; after reset the MediaPlayer is idle and needs a
            // data source and preparation again before onPrepared fires.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            if (state == 4) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            state = 0;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is stored and used to build the player; later textures go to
        // TextureView.setSurfaceTexture, and the player is left as it is.
        if (surfaceTexture == null){
            surfaceTexture = surface;
            initPlayer(surfaceTexture);
        }else {
            setSurfaceTexture(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        resetPlayer();
        // Once a texture is stored this returns false, so TextureView does not release it and the
        // player's Surface can be reused.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setVolume(int i) {
        if (audioManager!= null){
            // Flags 0 show no volume UI; valid values run from 0 to getMaxVolume().
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
        }
    }



}
