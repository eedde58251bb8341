/*
 * Wraps a CameraPeripheral behind a lazily created single instance: it opens the device on demand,
 * captures 640x480 frames into bitmaps and writes them as JPEG files. Both capture paths run
 * processCamera for indices 0 through 4 and then pixeltobmp into a fresh bitmap; if a capture
 * fails, takePhoto and takePicture reopen the device once and try again. Preview runs ReadImage on
 * its own thread, which keeps replacing a horizontally mirrored targetBitmap while isPreviewImg
 * stays true, and saveCurrentPhoto writes that latest frame. The isCameraOpen and isPreviewImg
 * flags are read and written by both caller threads and the preview thread.
 */
package com.solbelix.devices.camera

import android.graphics.Bitmap
import android.graphics.Matrix
import com.solbelix.devices.inter.DeviceOpenListener
import com.solbelix.devices.inter.TakePictureListener
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

class CameraManager private constructor() {
    var camera = CameraPeripheral()
    var isCameraOpen = false
    private var cmareaThread: Thread? = null
    private var bmp: Bitmap? = null
    private var targetBitmap: Bitmap? = null
    var isPreviewImg = false
    val bitmap: Bitmap?
        get() = targetBitmap

    /**
     * Sums the five processCamera results and treats the frame as failed only when the sum is -5
     * or lower; for example, five results of -1 fail, while -1 four times and 0 once gives -4 and
     * still captures. Any OutOfMemoryError or Exception yields null, and a returned bitmap belongs
     * to the caller.
     */
    private fun getPictureBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            try {
                var count = 0
                for (i in 0..4) {
                    val result = camera.processCamera(i)
                    count += result
                }
                if (count <= -5) {
                    return null
                }
                bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
                camera.pixeltobmp(bitmap)
                return bitmap
            } catch (e: OutOfMemoryError) {
                System.gc()
                System.runFinalization()
                return null
            } catch (e: Exception) {
                return null
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    private fun openCamera(): Int {
        if (camera.openCamera() != 0) {
            isCameraOpen = false
            return -1
        }
        isCameraOpen = true
        return 0
    }

    /**
     * Performs the same five-step capture, creates missing parent directories and compresses at
     * JPEG quality 80. A written file of 7000 bytes or less counts as a failure but is left on
     * disk. The finally block recycles the bitmap on every path.
     */
    private fun savePicture(filepath: String): Boolean {
        try {
            var u8RetCount = 0
            for (i in 0..4) {
                val result = camera.processCamera(i)
                u8RetCount += result
            }
            if (u8RetCount <= -5) {
                return false
            }
            var bitmap: Bitmap? = null
            try {
                bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
                camera.pixeltobmp(bitmap)
                val file = File(filepath)
                val filePar = File(file.parent)
                if (!filePar.exists()) {
                    filePar.mkdirs()
                }
                val fOut = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
                fOut.flush()
                fOut.close()
                if (file.length() <= 7000) {
                    return false
                }
                return true
            } catch (e: OutOfMemoryError) {
                System.gc()
                System.runFinalization()
                return false
            } catch (e: Exception) {
                return false
            } finally {
                bitmap?.recycle()
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Opens the device if needed and tries once; if that fails, it reopens and returns the result
     * of a single second attempt.
     */
    private fun takePhoto(strPicPath: String): Boolean {
        if (!isCameraOpen) {
            if (openCamera() < 0) {
                return false
            }
            isCameraOpen = true
        }
        if (savePicture(strPicPath)) {
            return true
        }
        if (openCamera() < 0) {
            isCameraOpen = false
            return false
        }
        return savePicture(strPicPath)
    }

    /**
     * Follows the same open, try and reopen-then-retry sequence as takePhoto, but returns the
     * bitmap, or null when both attempts fail.
     */
    private fun takePicture(): Bitmap? {
        if (!isCameraOpen) {
            if (openCamera() < 0) {
                return null
            }
            isCameraOpen = true
        }
        val bitMap = getPictureBitmap()
        if (bitMap != null) return bitMap
        if (openCamera() < 0) {
            isCameraOpen = false
            return null
        }
        return getPictureBitmap()
    }

    /**
     * Clearing isPreviewImg makes a running ReadImage loop exit at its next check. The device is
     * stopped only when it is flagged as open.
     */
    fun closeCameraDevice() {
        isPreviewImg = false
        bmp?.recycle()
        bmp = null
        targetBitmap?.recycle()
        targetBitmap = null
        if (isCameraOpen) {
            camera.stopCamera()
            isCameraOpen = false
        }
    }

    /**
     * Maps any negative result from checkDeviceIsExist(0) to -1 and everything else to 0.
     */
    fun getDeviceStatus(): Int {
        return if (camera.checkDeviceIsExist(0) < 0) {
            -1
        } else 0
    }

    /**
     * Saves the latest preview frame at JPEG quality 90. It returns false when no frame exists or
     * when any exception occurs.
     */
    fun saveCurrentPhoto(filePath: String): Boolean {
        try {
            val file = File(filePath)
            val filePar = File(file.parent)
            if (!filePar.exists()) {
                filePar.mkdirs()
            }
            val fOut = FileOutputStream(file)
            if (targetBitmap != null) {
                targetBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fOut)
                fOut.flush()
                fOut.close()
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * With a null listener, opens synchronously and returns 0 or -1. Otherwise it opens on a new
     * thread, calls onResult from that thread and returns 0 at once.
     */
    fun startOpenCamera(listener: DeviceOpenListener?): Int {
        if (listener == null) {
            return openCamera()
        }
        thread {
            val isSucc = openCamera() != -1
            listener.onResult(isSucc)
        }
        return 0
    }

    /**
     * Does nothing unless the camera is open and no preview is running. The bmp buffer is kept and
     * reused across runs.
     */
    fun startRefreshView() {
        if (!isCameraOpen || isPreviewImg) {
            return
        }
        isPreviewImg = true
        if (bmp == null) {
            bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        }
        cmareaThread = Thread(ReadImage())
        cmareaThread?.start()
    }

    /**
     * The listener is called on the background thread, not on the caller's thread.
     */
    fun startTakePhoto(fileName: String, listener: TakePictureListener?) {
        thread {
            val isSucc = takePhoto(fileName)
            listener?.onPicture(isSucc)
        }
    }

    fun stopRefreshView() {
        if (cmareaThread == null) {
            return
        }
        isPreviewImg = false
        // The interrupt wakes a sleeping loop early, and join waits for the loop to finish before
        // the reference is dropped.
        cmareaThread?.interrupt()
        try {
            cmareaThread?.join()
        } catch (e: InterruptedException) {
        }
        cmareaThread = null
    }

    /**
     * Each successful processCamera(1) fills bmp and stores a mirrored copy in targetBitmap, then
     * sleeps 20 ms. A failure sleeps 100 ms, and the fifth failure in a row marks the camera as
     * closed.
     */
    inner class ReadImage : Runnable {
        override fun run() {
            try {
                var bmpW = 0
                var bmpH = 0
                val matrix = Matrix()
                // An x scale of -1 flips the image left to right.
                matrix.postScale(-1f, 1f)
                var failCount = 0
                while (isPreviewImg) {
                    if (camera.processCamera(1) >= 0) {
                        camera.pixeltobmp(bmp)
                        if (bmp != null) {
                            bmpW = bmp?.width ?: 0
                            bmpH = bmp?.height ?: 0
                            targetBitmap =
                                Bitmap.createBitmap(bmp!!, 0, 0, bmpW, bmpH, matrix, true)
                        }
                        try {
                            Thread.sleep(20)
                        } catch (e: InterruptedException) {
                        }
                        // Resetting the counter means only consecutive failures count toward the
                        // limit of five.
                        failCount = 0
                        continue
                    }
                    failCount++
                    try {
                        // give up after five consecutive failed frames
                        if (failCount >= 5) {
                            isPreviewImg = false
                            isCameraOpen = false
                            break
                        }
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                    }
                }
            } catch (e: Exception) {
                isPreviewImg = false
            }
            // The flag is cleared however the loop ends, so startRefreshView can start a new
            // preview later.
            isPreviewImg = false
        }
    }

    companion object {
        /**
         * 可以获取单例
         */
        private var instance: CameraManager? = null
            /**
             * The getter creates the instance on first access, which is why get() can assert that
             * it is non-null.
             */
            private get() {
                if (field == null) {
                    field = CameraManager()
                }
                return field
            }

        /**
         * 获取实例
         */
        fun get(): CameraManager {
            return instance!!
        }
    }
}
