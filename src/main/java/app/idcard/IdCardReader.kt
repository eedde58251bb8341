package app.idcard

import android.graphics.BitmapFactory
import app.serial.api.ImageStore
import app.serial.api.PictureCallback
import com.example.diyi.util.AppPaths
import com.solbelix.devices.serialport.IOReadSeriaPort
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.concurrent.thread

/**
 * SerialDriver.imageStore: the ID-card reader on a serial port (115200 8N1). The reader sends a
 * card as one line "name|number|photo file", the file's name in AppPaths.DIR_TAKE_PIC;
 * saveWithCallback hands it to the callback as (name, number, photo, photo file).
 */
class IdCardReader : ImageStore {
    private var port: IOReadSeriaPort? = null

    @Volatile
    private var reading = false

    /**
     * Opens the reader's port: 0 on success, 1 on failure.
     */
    override fun saveImage(path: String): Int {
        clearStorage()
        return try {
            port = IOReadSeriaPort(File(path), 115200, 0, 8, 1, 'N'.code)
            0
        } catch (e: Exception) {
            e.printStackTrace()
            1
        }
    }

    override fun clearStorage() {
        reading = false
        port?.closeDevice()
        port = null
    }

    /**
     * Waits up to delay ms for one card on a worker thread; nothing is called back when none comes.
     */
    override fun saveWithCallback(callback: PictureCallback, delay: Long) {
        val input = port?.inputStream ?: return
        reading = true
        thread {
            val end = System.currentTimeMillis() + delay
            val line = ByteArrayOutputStream()
            while (reading && System.currentTimeMillis() < end) {
                val count = input.available()
                if (count <= 0) {
                    Thread.sleep(50)
                    continue
                }
                val bytes = ByteArray(count)
                line.write(bytes, 0, input.read(bytes))
                val text = line.toString("UTF-8")
                val lineEnd = text.indexOf("\n")
                if (lineEnd >= 0) {
                    val fields = text.substring(0, lineEnd).split("|")
                    val photo = fields.getOrElse(2) { "" }
                    val path = AppPaths.DIR_TAKE_PIC + "/" + photo
                    reading = false
                    callback.onPictureSaved(fields[0], fields.getOrElse(1) { "" },
                        if (File(path).isFile) BitmapFactory.decodeFile(path) else null, photo)
                }
            }
        }
    }
}
