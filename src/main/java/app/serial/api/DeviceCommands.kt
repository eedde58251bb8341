/*
 * Defines the hardware command set that SerialDriver exposes through its commands property and
 * that MultiPortSerialCommands implements. The existing comments group the methods into
 * configuration, status checks, control and text reads. In MultiPortSerialCommands, the open
 * methods return 0 or 1, and the other methods return -3 or "-3" when the device they target is
 * missing.
 */
package app.serial.api

interface DeviceCommands {

    // 系统配置
    fun resetDevice()//复位
    /**
     * In MultiPortSerialCommands, start becomes the last number served by the primary controller,
     * and start + capacity becomes the last number served by the secondary one.
     */
    fun setWindow(start: Int, capacity: Int)
    fun releaseDevices()
    fun openPrimaryPort(comPath: String): Int
    fun openSecondaryPort(comPath: String): Int
    fun openAuxiliaryPort(comPath: String): Int

    // 状态检测
    fun isOpen(): Boolean
    fun queryStatus(code: Int): Int
    fun queryCount(code: Int): Int
    fun writeCount(count: Int): Int
    fun writeValue(value: Int): Int
    fun writeCode(code: Int): Int

    // 控制
    fun sendFlag(flag: Boolean): Int
    fun readFlagText(flag: Boolean): String
    fun readFlagValue(flag: Boolean, value: Int): String
    fun readFlagStatus(flag: Boolean): String
    fun readFlagStatusAt(flag: Boolean, index: Int): String

    fun readSignalText(flag: Boolean): String
    fun readSignalTextAt(flag: Boolean, index: Int): String

    fun readPageText(start: Int, end: Int): String
    fun readOptionTextAt(flag: Boolean, index: Int): String
    fun readOptionText(start: Int, end: Int): String
    fun readTaggedText(start: Int, end: Int): String

    // 文本读取
    fun readNameText(code: Int): String
    fun readStatusText(code: Int): String
    fun readTextWindow(start: Int, end: Int): String
    fun readFallbackText(code: Int): String
    fun readFieldText(code: Int): String
    fun readLabelText(code: Int): String


}
