package app.camera

import app.serial.api.CameraController
import com.solbelix.devices.camera.CameraManager
import com.solbelix.devices.inter.DeviceOpenListener
import com.solbelix.devices.inter.TakePictureListener

/**
 * SerialDriver.camera: the camera operations over the CameraManager singleton.
 */
class CameraDevice : CameraController {

    override val status: Int
        get() = CameraManager.get().getDeviceStatus()

    override fun setOpenListener(listener: DeviceOpenListener) {
        CameraManager.get().startOpenCamera(listener)
    }

    override fun takePicture2(path: String, listener: TakePictureListener) {
        CameraManager.get().startTakePhoto(path, listener)
    }

    override fun release() {
        CameraManager.get().closeCameraDevice()
    }
}
