/*
 * Opens one serial device, runs a single SerialReader on it and passes each received text to every
 * listener registered under a tag. queryTask must come first, since schedule only starts reading
 * when a reader exists. The manager hands itself to the reader, so results arrive in onResult2 on
 * the reader's thread. The listens map is the shared state, guarded by its own monitor. Reading
 * stops when cancelAll runs or when removeTask empties the map.
 */
package app.device.serial

import app.serial.api.ResultListener
import app.serial.api.ScheduledTasks
import com.solbelix.devices.serialport.IOReadSeriaPort
import java.io.File

class SerialPortManager : ScheduledTasks, ResultListener {
    private var port: IOReadSeriaPort? = null
    private var reader: SerialReader? = null

    private val listens = HashMap<String, ResultListener?>()

    // keys whose listener is gone, removed after dispatching a result
    private val toRemove = ArrayList<String>()

    override fun cancelAll() {
        synchronized(listens) {
            toRemove.clear()
            listens.clear()
        }
        reader?.stop()
        port?.closeDevice()
        reader = null
    }

    /**
     * Closes any open reader and port before opening comPath, so a repeated call replaces the
     * connection; returns 0 on success and 1 if opening throws.
     */
    override fun queryTask(comPath: String): Int {
        try {
            reader?.stop()
            port?.closeDevice()

            port = null
            reader = null

            port = IOReadSeriaPort(File(comPath), 9600, 0, 8, 1, 'N'.code)
            reader = SerialReader(port)
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            return 1
        }
    }

    override fun removeTask(tag: String) {
        val empty = synchronized(listens) {
            listens.remove(tag)
            listens.isEmpty()
        }

        if (empty) {
            reader?.stop()
        }
    }

    /**
     * Sends one of the reader's two fixed commands and always returns 0; pendingCount sends the
     * other one.
     */
    override fun countFinished(): Int {
        reader?.sendCommand(true)
        return 0
    }

    override fun schedule(
        tag: String, mListener: ResultListener, delay: Long
    ) {
        // Without a reader the listener is still stored but nothing reads; otherwise a stopped
        // reader is restarted with this manager as its only listener. A repeated tag replaces the
        // earlier listener.
        if (null == reader) {
        } else if (!reader!!.isReading()) {
            reader?.start(this)
        }
        synchronized(listens) { listens[tag] = mListener }
    }

    override fun onResult2(data: String) {
        // Listeners run on a snapshot outside the lock, so a listener that schedules or removes
        // tags during dispatch does not change the map being iterated.
        val entries = synchronized(listens) { listens.toList() }
        for ((key, value) in entries) {
            if (value != null) {
                value.onResult2(data)
            } else {
                synchronized(listens) { toRemove.add(key) }
            }
        }
        synchronized(listens) {
            if (toRemove.isNotEmpty()) {
                for (i in toRemove) {
                    listens.remove(i)
                }
                toRemove.clear()
            }
        }
    }

    override fun pendingCount(): Int {
        reader?.sendCommand(false)
        return 0
    }

}
