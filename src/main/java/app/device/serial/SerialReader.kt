/*
 * Polls a serial port on a background thread, gathers incoming bytes into one frame and hands the
 * frame as trimmed text to a single listener. start launches a ReadThread and stop ends it. Both
 * work through the shared running flag, which the thread checks on every pass, plus an interrupt
 * that cuts a sleep short. Writes go through sendCommand, which clears the port's buffer and then
 * sends one of two fixed byte sequences.
 */
package app.device.serial

import app.lock.DataConvertUtil
import app.serial.api.ResultListener
import com.solbelix.devices.serialport.IOReadSeriaPort

class SerialReader(
    private var port: IOReadSeriaPort?
) {


    private var listener: ResultListener? = null


    fun getPort(): IOReadSeriaPort? {
        return port
    }

    private var thread: ReadThread? = null
    /**
     * Clears running before interrupting, so the loop exits even when a sleep consumes the
     * interrupt flag; join then blocks until the thread has finished.
     */
    fun stop() {
        running = false
        thread?.interrupt()
        thread?.join()
        thread = null
    }


    /**
     * True only while the flag is set and the thread is alive, so a thread that ended on a null
     * port or an interrupt counts as not reading.
     */
    fun isReading(): Boolean {
        if (running && thread?.isAlive ?: false) {
            return true
        }

        return false
    }

    private fun sendBytes(bytes: ByteArray) {
        port?.clearBuffer()
        port?.sendData(bytes, bytes.size)
    }


    /**
     * 启动读取线程，接收到的数据交给监听器
     */
    fun start(
        mListener: ResultListener
    ) {
        // Any earlier thread is stopped and joined first, so at most one ReadThread runs per
        // reader and the new listener replaces the old one.
        if (running || thread?.isAlive ?: false) {
            running = false
            thread?.interrupt()
            thread?.join()
            thread = null
        }

        running = true
        this.listener = mListener
        this.thread = ReadThread()
        this.thread?.start()
    }


    fun sendCommand(isEmpty: Boolean) {
        if (isEmpty) {
            sendBytes(DataConvertUtil.hexToByteArr("1A4B0D383938303035312E"))
        } else {
            sendBytes(DataConvertUtil.hexToByteArr("1A4B0D383938303035302E"))
        }
    }


    private var running = false


    /**
     * 读取数据线程
     */
    inner class ReadThread : Thread() {

        /**
         * buffer holds the current frame and is created lazily at 512 bytes; bufferLength is its
         * fill level; idleCount counts loop passes since the frame's first bytes, with 0 meaning
         * no frame is open.
         */
        private var buffer: ByteArray? = null
        private var idleCount = 0
        private var bufferLength = 0

        private var available = 0

        override fun run() {
            getPort()?.clearBuffer()
            while (this@SerialReader.running && !isInterrupted) {
                try {
                    val serialPort = this@SerialReader.getPort() ?: run {
                        this@SerialReader.running = false
                        return
                    }
                    // Once a frame is open the counter grows on every pass, whether or not more
                    // bytes arrive, so a frame closes a fixed number of passes after it started.
                    if (idleCount > 0) {
                        idleCount++
                    }
                    available = serialPort.inputStream?.available() ?: 0

                    if (available > 0) {
                        var b = buffer
                        if (b == null) {
                            b = ByteArray(512)
                            buffer = b
                        }


                        // The chunk is sized to what available reported, but read may return fewer
                        // bytes, so only x bytes are used.
                        val readBuffer = ByteArray(available)
                        val x = serialPort.inputStream?.read(readBuffer) ?: 0
                        if (x > 0) {
                            if (idleCount == 0) {
                                idleCount += 1
                            }

                            // 缓冲区超出时忽略数据
                            if (bufferLength + x < 512) {
                                // A whole chunk is dropped if it would bring the frame to 512
                                // bytes or more. For example, 500 bytes held plus 20 read gives
                                // 520, so the chunk is dropped; at most 511 bytes are kept.
                                System.arraycopy(readBuffer, 0, b, bufferLength, x)
                                bufferLength += x
                            }
                        }
                    }

                    // Trace: bytes first read on pass 1 set idleCount to 1, passes 2 and 3 raise
                    // it to 2 and 3, and pass 4 raises it to 4. The frame is therefore delivered
                    // on the fourth pass, about three 50 ms sleeps after its first bytes.
                    if (idleCount > 3 && bufferLength > 0) {
                        var datas = buffer


                        if (datas != null) {
                            var received = ByteArray(bufferLength)
                            System.arraycopy(datas, 0, received, 0, bufferLength)


                            val temp = listener
                            if (temp != null) {

                                // Bytes are decoded with the platform default charset, and the
                                // trim drops every character at or below space from both ends.
                                val s1 = String(received)


                                temp.onResult2(s1.trim { it <= ' ' })
                            }
                        }

                        // Resetting all three fields closes the frame; the next read allocates a
                        // fresh 512-byte buffer.
                        buffer = null
                        bufferLength = 0
                        idleCount = 0
                    }

                    sleep(50)
                } catch (e: InterruptedException) {
                    // An interrupt from stop or start ends the loop by clearing running.
                    this@SerialReader.running = false
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // The current frame is dropped so it is not delivered again on the next pass.
                    buffer = null
                    bufferLength = 0
                    idleCount = 0

                    if (this@SerialReader.running) {
                        try {
                            // An interrupt during this pause is swallowed; the loop then ends
                            // through the running flag, which stop and start clear before
                            // interrupting.
                            sleep(5000)
                        } catch (e: InterruptedException) {
                        }
                        // 如果还是运行状态 但是出现异常 休眠5秒钟 交给下一次循环
                    }
                }
            }
        }
    }

}
