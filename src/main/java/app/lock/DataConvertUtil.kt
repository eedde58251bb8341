package app.lock

import java.util.Locale

/**
 * Hex text and byte conversions for the lock-board and scanner frames (upper-case hex).
 */
object DataConvertUtil {

    fun hexToByteArr(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) sb.append(byteToHex(b))
        return sb.toString()
    }

    fun byteToHex(b: Byte): String = String.format(Locale.US, "%02X", b.toInt() and 0xFF)

    // e.g. hexToBinary("05", 8) = "00000101"
    fun hexToBinary(hex: String, length: Int): String =
        Integer.toBinaryString(hex.toInt(16)).padStart(length, '0')
}
