/*
 * Holds one process-wide driver that bundles the hardware command router, the task scheduler, the
 * image store and the camera controller behind their interfaces. initialize must run before
 * requireInstance, which otherwise throws IllegalAccessException. Later initialize calls keep the
 * first instance and ignore their context and debug arguments.
 */
package app.serial

import android.content.Context
import app.camera.CameraDevice
import app.device.serial.SerialPortManager
import app.idcard.IdCardReader
import app.lock.MultiPortSerialCommands
import app.serial.api.CameraController
import app.serial.api.DeviceCommands
import app.serial.api.ImageStore
import app.serial.api.ScheduledTasks
import com.solbelix.devices.serialport.SerialPortFinder

/**
 * The constructor is private, so the companion's initialize is the only way to create a driver.
 */
class SerialDriver private constructor(val context: Context, val debug: Boolean) {

    // 硬件适配接口
    val commands: DeviceCommands = MultiPortSerialCommands()

    // 串口设备扫描
    init {
        SerialPortFinder()
    }

    // 任务调度接口
    val scheduler: ScheduledTasks = SerialPortManager()

    // 文件存储接口
    val imageStore: ImageStore = IdCardReader()

    // 相机控制接口
    val camera: CameraController = CameraDevice()


    /**
     * 驱动是否准备好
     */
    var ready = false


    companion object {

        private var instance: SerialDriver? = null

        /**
         * 初始化驱动
         * @param context 上下文
         * @param debug 调试模式
         */
        public fun initialize(context: Context, debug: Boolean) {
            if (instance == null) {
                synchronized(this) {
                    // A thread that waited on the lock checks again here, so it keeps the instance
                    // another thread has just created instead of replacing it.
                    if (instance == null) {
                        instance = SerialDriver(context, debug)
                    }
                }
            }
        }

        /**
         * 获取驱动实例
         */
        fun requireInstance(): SerialDriver {
            return instance ?: throw IllegalAccessException("driver is not initialized")
        }
    }


}
