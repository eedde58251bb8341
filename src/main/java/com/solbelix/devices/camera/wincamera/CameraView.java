/*
 * Shows a camera preview on this surface in one of two ways, chosen in surfaceCreated by the
 * serial driver's ready flag. When the flag is set, it dismisses the native camera window and
 * hands the holder to that window's native preview. Otherwise it opens the camera through
 * CameraManager and starts a thread, with this view as the Runnable, that draws the manager's
 * latest bitmap about every 100 ms. The UI callbacks and that thread share visible, isPreview and
 * mDrawFlag, and both lock on this.
 */
package com.solbelix.devices.camera.wincamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.serial.SerialDriver;

import com.solbelix.devices.camera.CameraManager;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Loop condition of run(); it becomes true just before the draw thread starts and false when
     * the surface is destroyed.
     */
    private boolean visible = false;
    private boolean isPreview = false;
    private Thread picThread = null;

    /**
     * Target of every frame: a null source rect scales the whole bitmap into this fixed 800x800
     * area, whatever the view's size.
     */
    private Rect rect = new Rect(0, 0, 800, 800);
    private NativeCameraPreview nativeCameraPreview;
    /**
     * Checked under the lock in run() and cleared under the same lock in surfaceDestroyed, so no
     * frame starts after it is cleared.
     */
    private boolean mDrawFlag = true;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This registration is what makes the surface callbacks below run for this view.
        getHolder().addCallback(this);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraView(Context context) {
        super(context);
    }

    @Override
    public void run() {
        // When preview is off or the camera is closed, the loop only sleeps and checks again.
        while (visible) {
            if (isPreview && CameraManager.Companion.get().isCameraOpen()) {
                synchronized (this) {
                    if (mDrawFlag) {
                        Bitmap bitmap = CameraManager.Companion.get().getBitmap();
                        // lockCanvas gives null when the surface is unavailable, for example after
                        // release, and that frame is then skipped.
                        Canvas canvas = getHolder().lockCanvas();
                        if (canvas != null) {
                            try {
                                if (null != bitmap)
                                    canvas.drawBitmap(bitmap, null, rect, null);
                            } catch (Exception e) {
                            } finally {
                                // Posting in finally returns the canvas even when drawing throws;
                                // both exceptions are swallowed.
                                try {
                                    getHolder().unlockCanvasAndPost(canvas);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Sleeping while holding the lock means surfaceDestroyed can wait up to
                        // about 100 ms to enter its block. An interrupt only ends the sleep early,
                        // and the loop then checks visible again.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The ready flag picks the path: the native window preview, or bitmap drawing through
        // CameraManager.
        if (SerialDriver.Companion.requireInstance().getReady()){
            NativeCameraWindow.Companion.getInstance(getContext()).dismissWindow();
            // Fetched once and kept, so a recreated surface reuses the same preview object.
            if (nativeCameraPreview == null) {
                nativeCameraPreview = NativeCameraWindow.Companion.getInstance(getContext().getApplicationContext()).getNativeCameraPreview();
            }
            nativeCameraPreview.onSurfaceHolderAvailable(holder);
        }else{
            if (!CameraManager.Companion.get().isCameraOpen()) {
                CameraManager.Companion.get().startOpenCamera(null);
            }
            isPreview = true;
            CameraManager.Companion.get().startRefreshView();
            mDrawFlag = true;
            // Set before start() so the new thread's first loop check passes; each creation starts
            // a fresh thread.
            visible = true;
            picThread = new Thread(this);
            picThread.start();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so the draw loop stops at its next check.
        visible = false;
        isPreview = false;
        if (holder != null) {
            try {
                holder.getSurface().release();
            } catch (Exception e) {
            }
        }
        synchronized (this) {
            if (picThread != null) {
                picThread.interrupt();
            }
            mDrawFlag = false;
        }
        // Ready is read again here, so teardown follows the current flag rather than the one seen
        // at creation.
        if (SerialDriver.Companion.requireInstance().getReady()){
            if (nativeCameraPreview != null)
                nativeCameraPreview.stopPeview();
            // Shows the window again that surfaceCreated dismissed.
            NativeCameraWindow.Companion.getInstance(getContext().getApplicationContext()).showWindow();
        }else{
            CameraManager.Companion.get().stopRefreshView();
        }
    }

    /**
     * Size changes are ignored; frames keep drawing into the fixed 800x800 rect.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

}
