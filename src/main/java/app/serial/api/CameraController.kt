/*
 * Abstracts the camera behind a status value, listener-based opening, capture to a file path and a
 * release call.
 */
package app.serial.api

import com.solbelix.devices.inter.DeviceOpenListener
import com.solbelix.devices.inter.TakePictureListener

interface CameraController {
    val status: Int
    fun setOpenListener(listener: DeviceOpenListener)
    fun takePicture2(path: String, listener: TakePictureListener)
    fun release()
}
