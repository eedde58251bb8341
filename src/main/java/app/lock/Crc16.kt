package app.lock

/**
 * CRC16 (MODBUS: polynomial 0xA001 reflected, initial 0xFFFF) of the lock-board frames; the frame
 * carries it high byte first.
 */
object Crc16 {

    fun calculate(bytes: ByteArray): Int {
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc xor (b.toInt() and 0xFF)
            for (i in 0 until 8) {
                crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1
            }
        }
        return crc
    }
}
