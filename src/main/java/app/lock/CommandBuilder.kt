package app.lock

/**
 * Builds the lock-board command frames: header 408096, a length byte (the bytes after it up to the
 * CRC), the command byte, the two address bytes (desk/box numbers less one, as the replies carry
 * them) and the CRC16, high byte first.
 */
class CommandBuilder private constructor() {

    fun buildCommand(cmd: String, deskNo: Int, boxNo: Int): String {
        val body = HEADER + "03" + cmd.uppercase() +
                DataConvertUtil.byteToHex((deskNo - 1).toByte()) + DataConvertUtil.byteToHex((boxNo - 1).toByte())
        return body + crcHex(body)
    }

    // 地址查询 (08)
    fun buildAddressCommand(index: Int): String = buildCommand("08", index, 0x100)

    /**
     * A reply whose CRC check failed may carry leading noise: the frame is taken again from the
     * next header in it; "" when there is none or it fails the check as well.
     */
    fun buildFromReply(hex: String): String {
        var i = hex.indexOf(HEADER, 1)
        while (i > 0 && i % 2 != 0) i = hex.indexOf(HEADER, i + 1)
        return if (i > 0) ReplyParser.checkCrc(hex.substring(i)) else ""
    }

    private fun crcHex(hex: String): String =
        String.format("%04X", Crc16.calculate(DataConvertUtil.hexToByteArr(hex)))

    companion object {
        private const val HEADER = "408096"
        val instance: CommandBuilder by lazy { CommandBuilder() }
    }
}
