package com.solbelix.devices.camera.wincamera;

import android.content.Context;

/**
 * Stand-in for the native floating camera window: one per process, shown or dismissed, holding the
 * preview that CameraView borrows while its surface exists.
 */
public class NativeCameraWindow {
    public static final Companion Companion = new Companion();
    private static NativeCameraWindow instance;
    private final NativeCameraPreview preview = new NativeCameraPreview();
    private boolean showing;

    public static final class Companion {
        public synchronized NativeCameraWindow getInstance(Context context) {
            if (instance == null) instance = new NativeCameraWindow();
            return instance;
        }
    }

    public void showWindow() {
        showing = true;
    }

    public void dismissWindow() {
        showing = false;
        preview.stopPeview();
    }

    public NativeCameraPreview getNativeCameraPreview() {
        return preview;
    }
}
