/*
 * Builds identifiers and digests from plain strings. Device ids combine a serial number, the
 * current time and random digits. MD5 hashes come out as full or shortened lowercase hex, and
 * random digit or alphanumeric strings are drawn on demand. md5OfStrings joins its inputs and
 * feeds them to md5Short; the other helpers stand alone.
 */
package app.net.util

import java.security.MessageDigest
import java.util.Random
import kotlin.experimental.and

object SecureIdUtil {


    /**
     * The result is deviceSn followed by the epoch milliseconds and five random digits, with no
     * separators between them.
     */
    fun newDeviceId(deviceSn: String): String {
        val currentTimeMillis = System.currentTimeMillis()
        val randomSuffix = randomDigits(5)
        return deviceSn + currentTimeMillis + randomSuffix
    }


    fun md5Short(source: ByteArray): String {
        var s = ""
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(source)
            val byteBuffer = StringBuffer()
            for (b in messageDigest.digest()) {
                // Each digest byte becomes two lowercase hex digits; the and with 0xff as a byte
                // leaves the value unchanged.
                byteBuffer.append(String.format("%02x", b and 0xff.toByte()))
            }
            s = byteBuffer.toString()
            // An MD5 digest is 16 bytes, so the hex string has 32 characters and this check
            // passes; substring(8, 24) keeps the middle 16 characters.
            if (s.length >= 25) {
                s = s.substring(8, 24)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return s
    }

    @JvmStatic
    fun md5OfStrings(vararg strings: String): String {
        // Strings are joined with no separator before hashing, so the inputs "ab","c" and "a","bc"
        // produce the same digest.
        val sb = StringBuilder()
        for (string in strings) {
            sb.append(string)
        }
        val source = sb.toString().toByteArray(Charsets.UTF_8)
        return md5Short(source)
    }

    /**
     * Computes the same digest as md5Short but keeps all 32 hex characters, and returns null if
     * hashing throws.
     */
    fun md5Hex(source: ByteArray): String? {
        var s: String? = null
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(source)
            val byteBuffer = StringBuffer()
            for (b in messageDigest.digest()) {
                byteBuffer.append(String.format("%02x", b and 0xff.toByte()))
            }
            s = byteBuffer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return s
    }

    @JvmStatic
    fun randomDigits(length: Int): String {
        val str = "0123456789"
        // A new Random is created on each call, and each position picks one of the 10 digits
        // independently.
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until length) {
            sb.append(str[random.nextInt(10)])
        }
        return sb.toString()
    }

    fun randomAlphanumeric(length: Int): String {
        val str = "abcdefghijklmnopqrstuvwxyz" +
                "0123456789"
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until length) {
            // nextInt(36) covers exactly the 26 letters and 10 digits in str.
            sb.append(str[random.nextInt(36)])
        }
        return sb.toString()
    }
}
