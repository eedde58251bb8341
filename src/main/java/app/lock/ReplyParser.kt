/*
 * Validates and decodes reply frames that arrive as hex strings, two characters per byte. checkCrc
 * cuts a frame that begins with 40 80 96 to the length given by its fourth byte. It keeps the
 * frame only when the last two bytes equal the CRC16 of the rest. The parse methods read fixed
 * offsets in a frame whose fifth byte (characters 8-9) names the reply kind. They refuse a frame
 * that is too short, of the wrong kind, or, where they check it, whose sequence byte plus one
 * differs from expectedSeq, returning -1 or "-1". Otherwise they turn chosen bytes into a status
 * number or a string of binary digits; no state is shared.
 */
package app.lock

import java.util.Locale

/**
 * The reply kind is uppercased before the exact comparison, so lowercase hex such as bb is also
 * accepted. Sequence and address bytes are compared after adding one: expectedSeq 5 matches a
 * sequence byte of 04. Hex fields in the parse methods are read with toInt(16), so a non-hex
 * character at a read offset throws NumberFormatException out of the method rather than giving -1.
 */
object ReplyParser {

    // LockController reaches the parser as ReplyParser.instance
    val instance: ReplyParser get() = this

    // Returns the first index at which pattern occurs in src, or -1.
    fun indexOf(src: ByteArray, pattern: ByteArray): Int {
        // Tries every start from 0 to src.size - pattern.size and compares byte by byte, so the
        // leftmost match wins: src 1,2,3,2,3 with pattern 2,3 gives 1. An empty pattern matches at
        // 0. Any exception is swallowed and ends in -1.
        try {
            val srcLength = src.size
            val patternLength = pattern.size
            if (srcLength < patternLength) return -1
            val lastStart = srcLength - patternLength
            for (start in 0..lastStart) {
                var matched = true
                for (j in 0 until patternLength) {
                    if (src[start + j] != pattern[j]) {
                        matched = false
                        break
                    }
                }
                if (matched) return start
            }
        } catch (ignored: Exception) {
        }
        return -1
    }

    // Returns the frame cut to its declared length when its trailing CRC16 matches, otherwise "".
    fun checkCrc(s: String?): String {
        // Refuses null, input of 12 characters or fewer, and anything not starting with the bytes
        // 40 80 96.
        if (s == null || s.isEmpty() || s.length <= 12 || !s.startsWith("408096")) return ""
        // The frame is taken to be 6 plus the fourth byte (characters 6-7) bytes long, and twice
        // that in characters: 04 gives 10 bytes, so 20 characters.
        val length = 6 + s.substring(6, 8).toInt(16)
        val i5 = length * 2
        // Less data than the declared length is refused; characters past the declared length are
        // dropped on the next line, so they never enter the CRC.
        if (i5 > s.length) return ""
        val crcStr = if (i5 < s.length) s.substring(0, i5) else s
        val crc16Str = crcStr.substring(0, crcStr.length - 4)
        val mustCrc16 = crcStr.substring(crcStr.length - 4).uppercase(Locale.getDefault())

        // The CRC16 is computed over the bytes before the last four characters, which hold the
        // expected value.
        val crc = Crc16.calculate(DataConvertUtil.hexToByteArr(crc16Str))
        var s5 = crc.toString(16).uppercase(Locale.getDefault())
        // Left-pads to four digits so that a CRC printing as A1 compares equal to 00A1.
        while (s5.length < 4) s5 = "0$s5"
        return if (s5 == mustCrc16) crcStr else ""
    }

    /**
     * Needs at least 28 characters and kind BB. Characters 10-11 hold a length value n. When n is
     * 6 or more, the sequence byte at 14-15 is checked and the bytes at 16-23 are written out in
     * order. Otherwise the sequence is not checked and the bytes at 14-21 are used. The result is
     * the binary text DataConvertUtil.hexToBinary gives for each byte with width 8, joined, or
     * "-1" on refusal.
     */
    fun parseBbResponse(expectedSeq: Int, replyDatas: String): String {
        var bbFlag = "-1"
        if (replyDatas.isEmpty()) return bbFlag
        if (replyDatas.length < 28) return bbFlag
        val start8 = String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
        if (!"BB".equals(start8, ignoreCase = false)) return bbFlag
        val length = String(charArrayOf(replyDatas[10], replyDatas[11])).toInt(16)
        if (length >= 6) {
            // Byte: seq (14-15)
            val seq = String(charArrayOf(replyDatas[14], replyDatas[15])).toInt(16) + 1
            if (expectedSeq != seq) return bbFlag
        }
        val builder = StringBuilder()
        if (length >= 6) {
            // Byte: Word0 : (16-17)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[16], replyDatas[17])), 8))
            // Byte: Word1 : (18-19)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[18], replyDatas[19])), 8))
            // Byte: Word2 : (20-21)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[20], replyDatas[21])), 8))
            // Byte: Word3 : (22-23)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[22], replyDatas[23])), 8))
            bbFlag = builder.toString()
        } else {
            // Byte: (20-21)(18-19)(16-17)(14-15)
            // Byte:Word0=(20-21)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[20], replyDatas[21])), 8))
            // Byte:Word1=(18-19)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[18], replyDatas[19])), 8))
            // Byte:Word2=(16-17)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[16], replyDatas[17])), 8))
            // Byte:Word3=(14-15)
            builder.append(DataConvertUtil.hexToBinary(String(charArrayOf(replyDatas[14], replyDatas[15])), 8))
            // Reversing the whole text of bytes 20, 18, 16, 14 yields bytes 14, 16, 18, 20 in that
            // order, each with its own characters reversed. The bit order inside each byte is
            // therefore flipped compared with the n of 6 or more branch.
            bbFlag = builder.reverse().toString() // Need to reverse
        }
        return bbFlag
    }

    /**
     * Decodes bytes exactly as parseBbResponse does, including the sequence check only when n is 6
     * or more. It then fits the bit text to a width chosen by the frame type and pads it with 1 up
     * to 32 characters. The type is characters 10-13, that is, the length byte and the byte after
     * it.
     */
    fun parseBbPayload(expectedSeq: Int, replyDatas: String): String {
        var bbFlag = "-1"
        if (replyDatas.isNotEmpty() && replyDatas.length >= 28) {
            val start8 =
                String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
            if ("BB" == start8) {
                val length = String(charArrayOf(replyDatas[10], replyDatas[11])).toInt(16)
                if (length >= 6) {
                    // Byte: seq (14-15)
                    val seq = String(charArrayOf(replyDatas[14], replyDatas[15])).toInt(16) + 1
                    if (expectedSeq != seq) {
                        return bbFlag
                    }
                }
                val builder = StringBuilder()
                if (length >= 6) {
                    // Byte: Word0 : (16-17)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[16], replyDatas[17])),
                            8
                        )
                    )
                    // Byte: Word1 : (18-19)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[18], replyDatas[19])),
                            8
                        )
                    )
                    // Byte: Word2 : (20-21)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[20], replyDatas[21])),
                            8
                        )
                    )
                    // Byte: Word3 : (22-23)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[22], replyDatas[23])),
                            8
                        )
                    )
                    bbFlag = builder.toString()
                } else {
                    // Byte: (20-21)(18-19)(16-17)(14-15)
                    // Byte:Word0=(20-21)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[20], replyDatas[21])),
                            8
                        )
                    )
                    // Byte:Word1=(18-19)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[18], replyDatas[19])),
                            8
                        )
                    )
                    // Byte:Word2=(16-17)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[16], replyDatas[17])),
                            8
                        )
                    )
                    // Byte:Word3=(14-15)
                    builder.append(
                        DataConvertUtil.hexToBinary(
                            String(charArrayOf(replyDatas[14], replyDatas[15])),
                            8
                        )
                    )
                    bbFlag = builder.reverse().toString() // Need to reverse
                }

                val byteType = String(charArrayOf(replyDatas[10], replyDatas[11], replyDatas[12], replyDatas[13]))
                // Widths: 0601 keeps 32 characters; 0507, 0509 and 0406 keep 24; 0305 keeps 20;
                // any other type keeps 30.
                var i = 30
                if ("0601" == byteType) {
                    i = 32
                } else if (byteType == "0507" || byteType == "0509" || byteType == "0406") {
                    i = 24
                } else if ("0305" == byteType) {
                    i = 20
                }
                var bbFlag2: String? = null
                if (i != 32) {
                    // Only for 0305 a second view is kept: the first 30 characters padded with 1
                    // to 32. Both substrings need the bit text to be at least 30 characters long.
                    if (i == 20) {
                        bbFlag2 = bbFlag.substring(0, 30)
                        while (bbFlag2.length < 32) {
                            bbFlag2 += "1"
                        }
                    }
                    bbFlag = bbFlag.substring(0, i)
                }
                // Pads with 1, so with width 24 the last eight characters become 11111111. With
                // width 32 nothing is cut, and padding happens only if the text is shorter.
                while (bbFlag.length < 32) {
                    bbFlag += "1"
                }
                // For 0305 the result is two 32-character parts joined by a semicolon: the first
                // 20 bits plus twelve 1s, then the first 30 bits plus 11.
                if (i == 20) {
                    bbFlag += ";$bbFlag2"
                }
            }
        }
        return bbFlag
    }

    /**
     * Needs 20 characters and kind DD; here the sequence byte sits at 12-13, not 10-11 as in the
     * AA, CC, E0 and EE parsers. Returns 0 only when the status byte at 14-15 is FF. Any other
     * status and every refusal both give -1, so a caller cannot tell a bad status from a rejected
     * frame.
     */
    fun parseDdResponse(expectedSeq: Int, replyDatas: String): Int {
        val status = -1
        if (replyDatas.isEmpty()) return status
        if (replyDatas.length < 20) return status
        val start8 = String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
        if (!"DD".equals(start8, ignoreCase = false)) return status

        // Byte: seq
        val seq = String(charArrayOf(replyDatas[12], replyDatas[13])).toInt(16) + 1
        if (expectedSeq != seq) return status

        // Byte; status
        val statusByte = String(charArrayOf(replyDatas[14], replyDatas[15])).uppercase(Locale.getDefault())
        return if ("FF" == statusByte) 0 else -1
    }

    /**
     * Needs 20 characters and kind CC, with the sequence byte at 10-11 and the address byte at
     * 12-13. The data byte gives 1 when above 1, so 00 and 01 both give 0.
     */
    fun parseCcFlag(expectedSeq: Int, expectedAddr: Int, replyDatas: String): Int {
        var flag = -1
        if (replyDatas.isEmpty()) return flag
        if (replyDatas.length < 20) return flag
        val start8 = String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
        if (!"CC".equals(start8, ignoreCase = false)) return flag

        // Byte: seq
        val seq = String(charArrayOf(replyDatas[10], replyDatas[11])).toInt(16) + 1

        // Byte: addr
        val addr = String(charArrayOf(replyDatas[12], replyDatas[13])).toInt(16) + 1
        // Both must match; a reply with the right sequence but another address is refused.
        if (expectedSeq != seq || expectedAddr != addr) return flag

        // Byte: data, 1 when greater than 1
        val data = String(charArrayOf(replyDatas[14], replyDatas[15])).toInt(16)
        return if (data > 1) 1 else 0
    }

    /**
     * Same checks as parseCcFlag, but the data byte maps differently: only 01 gives 0, and any
     * other value, including 00, gives 1. For data 00 the two methods disagree: flag 0, status 1.
     */
    fun parseCcStatus(expectedSeq: Int, expectedAddr: Int, replyDatas: String): Int {
        var flag = -1
        if (replyDatas.isEmpty()) {
            return flag
        }
        if (replyDatas.length < 20) {
            return flag
        }
        val start8 = String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
        if (!"CC".equals(start8, ignoreCase = false)) {
            return flag
        }

        // Byte: seq
        val seq = String(charArrayOf(replyDatas[10], replyDatas[11])).toInt(16) + 1

        // Byte: addr
        val addr = String(charArrayOf(replyDatas[12], replyDatas[13])).toInt(16) + 1
        if (expectedSeq != seq || expectedAddr != addr) {
            return flag
        }

        // Byte: data, 1 unless it equals 1
        val data = String(charArrayOf(replyDatas[14], replyDatas[15])).toInt(16)
        return if (data != 1) 1 else 0
    }

    /**
     * Checks length, kind AA, sequence and address as the CC parsers do. Returns 0 when the data
     * byte at 14-15 is FF in either case and 1 for any other value; -1 marks refusal.
     */
    fun parseAaResponse(expectedSeq: Int, expectedAddr: Int, replyDatas: String): Int {
        var aaFlag = -1
        if (replyDatas.isEmpty()) {
            return aaFlag
        }
        if (replyDatas.length < 20) {
            return aaFlag
        }
        val start8 = String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
        if (!"AA".equals(start8, ignoreCase = false)) {
            return aaFlag
        }

        // Byte: seq
        val seq = String(charArrayOf(replyDatas[10], replyDatas[11])).toInt(16) + 1

        // Byte: addr
        val addr = String(charArrayOf(replyDatas[12], replyDatas[13])).toInt(16) + 1
        if (expectedSeq != seq || expectedAddr != addr) {
            return aaFlag
        }

        // Byte: data0
        val data = String(charArrayOf(replyDatas[14], replyDatas[15])).uppercase(Locale.getDefault())
        aaFlag = if ("FF" == data) 0 else 1
        return aaFlag
    }

    /**
     * Needs 26 characters, a matching sequence at 10-11 and kind E0. Returns the binary text of
     * bytes 16-21 followed by that of byte 22-23 or eight zeros. The sequence is parsed before the
     * kind is checked, so non-hex characters at 10-11 throw even in a frame of another kind.
     */
    fun parseE0Response(expectedSeq: Int, replyDatas: String): String {
        var parseE0Response = "-1"
        if (replyDatas.isEmpty()) {
            return parseE0Response
        }
        if (replyDatas.length < 26) {
            return parseE0Response
        }

        // Byte: seq (10-11)
        val seq = String(charArrayOf(replyDatas[10], replyDatas[11])).toInt(16) + 1
        if (expectedSeq != seq) {
            return parseE0Response
        }
        val start8 = String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
        if (!"E0".equals(start8, ignoreCase = false)) {
            return parseE0Response
        }
        val builder = StringBuilder()

        // Byte: word0
        builder.append(
            DataConvertUtil.hexToBinary(
                String(charArrayOf(replyDatas[16], replyDatas[17])),
                8
            )
        )

        // Byte: word1
        builder.append(
            DataConvertUtil.hexToBinary(
                String(charArrayOf(replyDatas[18], replyDatas[19])),
                8
            )
        )

        // Byte: word2
        builder.append(
            DataConvertUtil.hexToBinary(
                String(charArrayOf(replyDatas[20], replyDatas[21])),
                8
            )
        )

        // Byte: Data Len
        val landLen = String(charArrayOf(replyDatas[6], replyDatas[7]))
        // Characters 6-7 are read as a data length. When that is 07, byte 22-23 is not read and
        // eight zeros are appended in its place, so the result keeps four bytes' worth of digits.
        if ("07" == landLen) {
            builder.append("00000000")
        } else {
            // Byte: word3
            builder.append(
                DataConvertUtil.hexToBinary(
                    String(charArrayOf(replyDatas[22], replyDatas[23])),
                    8
                )
            )
        }
        parseE0Response = builder.toString()
        return parseE0Response
    }

    /**
     * Returns the status byte at 14-15 plus one, so 00 gives 1 and FF gives 256. A parsed byte is
     * never negative, so -1 comes only from a refusal: short input, kind other than EE, or a
     * sequence mismatch.
     */
    fun parseEeResponse(expectedSeq: Int, replyDatas: String): Int {
        var status = -1
        // Input shorter than 16 chars cannot hold the status byte and is refused.
        if (replyDatas.length < 16) {
            return status
        }
        val start8 = String(charArrayOf(replyDatas[8], replyDatas[9])).uppercase(Locale.getDefault())
        if (!"EE".equals(start8, ignoreCase = false)) {
            return status
        }

        // Byte: seq (10-11)
        val seq = String(charArrayOf(replyDatas[10], replyDatas[11])).toInt(16) + 1
        if (expectedSeq != seq) {
            return status
        }

        // Byte: status (14-15)
        status = String(charArrayOf(replyDatas[14], replyDatas[15])).toInt(16) + 1
        return status
    }
}
