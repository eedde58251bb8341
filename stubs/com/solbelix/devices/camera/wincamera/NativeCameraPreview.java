package com.solbelix.devices.camera.wincamera;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.solbelix.devices.camera.CameraPeripheral;

/**
 * Stand-in for the native camera preview: draws the stand-in camera's frame on the surface it is
 * given, until stopped.
 */
public class NativeCameraPreview {
    private SurfaceHolder holder;

    public void onSurfaceHolderAvailable(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(CameraPeripheral.COLOR);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void stopPeview() {
        holder = null;
    }
}
