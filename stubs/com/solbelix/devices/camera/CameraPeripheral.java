package com.solbelix.devices.camera;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Stand-in for the native USB camera library: a camera that is always there and whose every frame
 * is one plain colour with a faint grain, as a sensor gives (a perfectly flat frame makes a JPEG
 * under the 7000 bytes that CameraManager counts as a failed capture).
 */
public class CameraPeripheral {
    public static final int COLOR = 0xFF2E7D32;
    private final Random grain = new Random();
    private boolean open;

    public int openCamera() {
        open = true;
        return 0;
    }

    /** Grabs a frame: 0, or -1 when the camera is not open. */
    public int processCamera(int index) {
        return open ? 0 : -1;
    }

    public void pixeltobmp(Bitmap bitmap) {
        if (bitmap == null) return;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            int g = grain.nextInt(7) - 3;
            pixels[i] = COLOR + (g << 16) + (g << 8) + g;
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void stopCamera() {
        open = false;
    }

    public int checkDeviceIsExist(int index) {
        return 0;
    }
}
