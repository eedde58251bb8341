/*
 * Base type for download callbacks: subclasses implement parseResponse and onError, while the
 * shared saveFile writes a response body to a file.
 */
package com.brirafen.dynetlib.http.download

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody

abstract class DownloadCallback<T> {
    fun onStart() {}

    abstract fun parseResponse(response: T): Int

    abstract fun onError(e: Throwable?)

    @Throws(IOException::class)
    fun saveFile(
        responseBody: ResponseBody,
        destFileDir: String,
        destFileName: String
    ): File {
        // Copies the body in 2048-byte chunks until read returns -1, then flushes; missing parent
        // folders are created first, and an existing file of the same name is overwritten.
        val buffer = ByteArray(2048)

        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            inputStream = responseBody.byteStream()
            val dir = File(destFileDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, destFileName)
            fos = FileOutputStream(file)
            while (true) {
                val length = inputStream.read(buffer)
                if (length != -1) {
                    fos.write(buffer, 0, length)
                } else {
                    fos.flush()
                    break
                }
            }
            return file
        } finally {
            // Both streams are closed even when copying throws; the IOException then reaches the
            // caller, and any bytes already written stay in the file.
            inputStream?.close()
            fos?.close()
        }
    }
}
