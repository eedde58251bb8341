/*
 * Routes lock-board commands over up to three serial ports, each wrapped in its own
 * LockController, choosing the controller by the box or desk number passed in. The open methods
 * build the ports and controllers, and setWindow moves the boundaries that the per-number methods
 * such as writeValue, readFieldText and readOptionText use to pick a controller. Many other
 * methods ignore those boundaries and always use primaryDevice. Every forwarding method returns
 * -3, or the string "-3", when the controller it picks is null, so ports must be opened before
 * commands are issued.
 */
package app.lock

import app.serial.api.DeviceCommands
import com.solbelix.devices.serialport.IOReadSeriaPort
import java.io.File

class MultiPortSerialCommands : DeviceCommands {

    // 编号 <= count 交给 primaryDevice，count+1..super20 交给 secondaryDevice，其余交给 auxiliaryDevice
    private var count = 20

    /**
     * Inclusive upper bound of the secondaryDevice range; while it equals count, as with the
     * default 20 and 20, that range is empty and every number above 20 goes to auxiliaryDevice.
     */
    private var super20: Int = 20

    private var secondaryPort: IOReadSeriaPort? = null

    private var primaryPort: IOReadSeriaPort? = null

    private var auxiliaryPort: IOReadSeriaPort? = null

    private var secondaryDevice: LockController? = null

    private var primaryDevice: LockController? = null

    private var auxiliaryDevice: LockController? = null

    /**
     * Set only by openSecondaryPort: true after it succeeds, false after it throws; isOpen also
     * requires primaryDevice to be non-null.
     */
    private var opened = false

    /**
     * Closes and clears the secondaryPort and secondaryDevice pair before building a new
     * 19200-baud port on comPath, so if the constructor throws, that slot stays null and later
     * secondary-range commands return -3; returns 0 on success and 1 on any exception.
     */
    override fun openPrimaryPort(comPath: String): Int {
        return try {
            secondaryPort?.closeDevice()
            secondaryPort = null
            secondaryDevice = null
            secondaryPort = IOReadSeriaPort(File(comPath), 19200, 0, 8, 1, 78)
            secondaryDevice = LockController(secondaryPort)
            0
        } catch (exception: Exception) {
            exception.printStackTrace()
            1
        }
    }

    /**
     * Rebuilds primaryPort and primaryDevice in the same way, and is the only open method that
     * updates opened, so isOpen reflects the outcome of this call.
     */
    override fun openSecondaryPort(comPath: String): Int {
        return try {
            primaryPort?.closeDevice()
            primaryPort = null
            primaryDevice = null
            primaryPort = IOReadSeriaPort(File(comPath), 19200, 0, 8, 1, 78)
            primaryDevice = LockController(primaryPort)
            opened = true
            0
        } catch (exception: Exception) {
            exception.printStackTrace()
            opened = false
            1
        }
    }

    /**
     * Same close, clear and rebuild pattern for the auxiliary pair; it leaves opened unchanged.
     */
    override fun openAuxiliaryPort(comPath: String): Int {
        return try {
            auxiliaryPort?.closeDevice()
            auxiliaryPort = null
            auxiliaryDevice = null
            auxiliaryPort = IOReadSeriaPort(File(comPath), 19200, 0, 8, 1, 78)
            auxiliaryDevice = LockController(auxiliaryPort)
            0
        } catch (exception: Exception) {
            exception.printStackTrace()
            1
        }
    }

    override fun isOpen(): Boolean {
        return opened && (primaryDevice != null)
    }

    /**
     * Auto mode is sent to every controller that exists, but only primaryDevice's result is
     * returned; -3 means primaryDevice is null even if the other two were updated.
     */
    override fun sendFlag(flag: Boolean): Int {
        secondaryDevice?.setAutoMode(flag)
        auxiliaryDevice?.setAutoMode(flag)
        return primaryDevice?.setAutoMode(flag) ?: -3
    }

    override fun writeValue(value: Int): Int {
        // With count 20 and super20 36, value 5 goes to primaryDevice, 21 through 36 to
        // secondaryDevice and 37 or more to auxiliaryDevice; zero and negative values also land on
        // primaryDevice.
        if (value <= count) {
            return primaryDevice?.checkDeskCode(value) ?: -3
        }
        return if (count + 1 <= value && value <= super20) {
            secondaryDevice?.checkDeskCode(value) ?: -3
        } else {
            auxiliaryDevice?.checkDeskCode(value) ?: -3
        }
    }

    override fun readFieldText(code: Int): String {
        if (code <= count) {
            return primaryDevice?.readStates(code) ?: "-3"
        }
        return if (count + 1 <= code && code <= super20) {
            secondaryDevice?.readStates(code) ?: "-3"
        } else {
            auxiliaryDevice?.readStates(code) ?: "-3"
        }
    }

    override fun readLabelText(code: Int): String {
        if (code <= count) {
            return primaryDevice?.readFieldText(code) ?: "-3"
        }
        return if (count + 1 <= code && code <= super20) {
            secondaryDevice?.readFieldText(code) ?: "-3"
        } else {
            auxiliaryDevice?.readFieldText(code) ?: "-3"
        }
    }

    override fun writeCode(code: Int): Int {
        if (code <= count) {
            return primaryDevice?.queryStatus(code) ?: -3
        }
        return if (count + 1 <= code && code <= super20) {
            secondaryDevice?.queryStatus(code) ?: -3
        } else {
            auxiliaryDevice?.queryStatus(code) ?: -3
        }
    }

    override fun readNameText(code: Int): String {
        if (code <= count) {
            return primaryDevice?.readState(code) ?: "-3"
        }
        return if (count + 1 <= code && code <= super20) {
            secondaryDevice?.readState(code) ?: "-3"
        } else {
            auxiliaryDevice?.readState(code) ?: "-3"
        }
    }

    override fun readStatusText(code: Int): String {
        if (code <= count) {
            return primaryDevice?.eResetDevice(code) ?: "-3"
        }
        return if (count + 1 <= code && code <= super20) {
            secondaryDevice?.eResetDevice(code) ?: "-3"
        } else {
            auxiliaryDevice?.eResetDevice(code) ?: "-3"
        }
    }

    /**
     * Picks the controller by start alone; end is passed through unchanged even when it falls in
     * another controller's range.
     */
    override fun readOptionText(start: Int, end: Int): String {
        if (start <= count) {
            return primaryDevice?.writeDeskFlag(start, end) ?: "-3"
        }
        return if (count + 1 <= start && start <= super20) {
            secondaryDevice?.writeDeskFlag(start, end) ?: "-3"
        } else {
            auxiliaryDevice?.writeDeskFlag(start, end) ?: "-3"
        }
    }

    override fun readTaggedText(start: Int, end: Int): String {
        if (start <= count) {
            return primaryDevice?.operateBox(start, end) ?: "-3"
        }
        return if (count + 1 <= start && start <= super20) {
            secondaryDevice?.operateBox(start, end) ?: "-3"
        } else {
            auxiliaryDevice?.operateBox(start, end) ?: "-3"
        }
    }

    /**
     * This method, queryCount and writeCount ignore the ranges and go only to primaryDevice.
     */
    override fun queryStatus(code: Int): Int {
        return primaryDevice?.eDeviceCCQuery(code) ?: -3
    }

    override fun queryCount(code: Int): Int {
        return primaryDevice?.readBoxStatus(code) ?: -3
    }

    override fun writeCount(count: Int): Int {
        // The parameter count shadows the field here, so the routing boundary is neither read nor
        // changed.
        return primaryDevice?.readCount(count) ?: -3
    }

    override fun resetDevice() {
        primaryDevice?.sendBroadcast06()
    }

    /**
     * Sends the 07 broadcast to every controller that exists, whereas resetDevice sends 06 only to
     * primaryDevice.
     */
    override fun releaseDevices() {
        primaryDevice?.sendBroadcast07()
        secondaryDevice?.sendBroadcast07()
        auxiliaryDevice?.sendBroadcast07()
    }

    /**
     * Like readFlagValue, readPageText, readFlagStatus, readFlagStatusAt, readTextWindow,
     * readSignalText, readSignalTextAt and readOptionTextAt, this forwards only to primaryDevice,
     * whatever index or range is passed.
     */
    override fun readFlagText(flag: Boolean): String {
        return primaryDevice?.setBackLight(flag) ?: "-3"
    }

    override fun readFlagValue(flag: Boolean, value: Int): String {
        return primaryDevice?.setAlarmTone(flag, value) ?: "-3"
    }

    override fun readPageText(start: Int, end: Int): String {
        return primaryDevice?.operateBoxLongWait(start, end) ?: "-3"
    }

    override fun readFlagStatus(flag: Boolean): String {
        return primaryDevice?.setMute(flag) ?: "-3"
    }

    override fun readFlagStatusAt(flag: Boolean, index: Int): String {
        return primaryDevice?.setDoorState(flag, index) ?: "-3"
    }

    /**
     * Makes start the last primary number and start + capacity the last secondary number;
     * setWindow(20, 16) gives primary up to 20, secondary 21..36 and auxiliary from 37, while a
     * capacity of zero or less leaves the secondary range empty.
     */
    override fun setWindow(start: Int, capacity: Int) {
        count = start
        super20 = start + capacity
    }

    /**
     * Never consults a controller and returns "-3" for every code.
     */
    override fun readFallbackText(code: Int): String {
        return "-3"
    }

    override fun readTextWindow(start: Int, end: Int): String {
        return primaryDevice?.writeCount(start, end) ?: "-3"
    }

    override fun readSignalText(flag: Boolean): String {
        return primaryDevice?.setAllLocks(flag) ?: "-3"
    }

    override fun readSignalTextAt(flag: Boolean, index: Int): String {
        return primaryDevice?.setBoxOption(flag, index) ?: "-3"
    }

    override fun readOptionTextAt(flag: Boolean, index: Int): String {
        return primaryDevice?.setPower(flag, index) ?: "-3"
    }

}
