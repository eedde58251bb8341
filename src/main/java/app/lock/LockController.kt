/*
 * Drives a lock board over a serial port: each public method builds a hex command with
 * CommandBuilder, turns it into bytes and sends it, and query methods then wait for a reply frame
 * that starts with the 408096 header. Each reply is hex-encoded and passed to checkCrc; if that
 * gives an empty string, the reply is passed through buildFromReply instead, and the result goes
 * to one ReplyParser parse method. Several queries resend the identical frame once when the first
 * parse reports failure. String results use "-3" for no reply and "error:<hex>" for a failure that
 * survived the retry, and setters return "0" without reading anything. Every send clears the
 * shared port buffer and nothing here serialises calls, so overlapping calls would discard each
 * other's replies.
 */
package app.lock

import com.solbelix.devices.serialport.BaseIOInterface

/**
 * 锁控制控制器
 * 通过 BaseIOInterface 收发数据，CommandBuilder 构建指令，ReplyParser 解析应答
 */
class LockController(private var serialPort: BaseIOInterface?) {

    // 默认应答等待时间(ms)
    private val DEFAULT_TIMEOUT = 500L

    /**
     * 读取格子状态 (02)，解析失败时重发一次
     */
    fun readState(index: Int): String {
        // The 02 status frame passes 0x100 as its second argument, the same value readFieldText
        // writes as 256.
        val frame = CommandBuilder.instance.buildCommand("02", index, 0x100)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        // receive yields null when no bytes arrive within 500 ms, which sends control straight to
        // the "-3" return below without any retry.
        val result = receive(DEFAULT_TIMEOUT)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            // An empty string from checkCrc makes the method parse the result of buildFromReply on
            // the same hex instead, so such a reply is still parsed rather than dropped.
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            var retVal = ReplyParser.instance.parseBbResponse(index, checked)
            // Only the exact string "-1" triggers the single resend; any other parse result,
            // including other negative codes, is returned unchanged.
            if ("-1" == retVal) {
                // 第一次解析失败，重试
                val frame2 = DataConvertUtil.hexToByteArr(frame)
                sendBytes(frame2)
                val result2 = receive(DEFAULT_TIMEOUT)
                if (result2 != null && result2.isNotEmpty()) {
                    val hexData2 = DataConvertUtil.bytesToHex(result2)
                    var checked2 = ReplyParser.instance.checkCrc(hexData2)
                    if (checked2.isEmpty()) {
                        checked2 = CommandBuilder.instance.buildFromReply(hexData2)
                    }
                    // Only if this second parse also gives "-1" is the result replaced by an error
                    // string, and that string carries the second reply's hex.
                    retVal = ReplyParser.instance.parseBbResponse(index, checked2)
                    if ("-1" == retVal) {
                        retVal = "error:$hexData2"
                    }
                } else {
                    // When the resend gets no bytes, the error string carries the first reply's
                    // hex, because there is no second reply to report.
                    retVal = "error:$hexData"
                }
            }
            return retVal
        }
        // "-3" is returned only when the first send got no bytes; a silent board is never retried
        // here.
        return "-3"
    }

    /**
     * 批量读取格子状态
     */
    fun readStates(deskNo: Int): String {
        // 先对前32个格子逐个发送 01 指令
        for (box in 1..32) {
            // Each of the 32 01 frames waits up to 300 ms and its reply is discarded, so when the
            // board stays silent this loop alone takes about 32 × 300 = 9600 ms.
            val frame = CommandBuilder.instance.buildCommand("01", deskNo, box)
            val frameBytes = DataConvertUtil.hexToByteArr(frame)
            sendBytes(frameBytes)
            receive(300)
        }
        // 再读取当前桌的格子状态
        val frame = CommandBuilder.instance.buildCommand("02", deskNo, 0x100)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        val result = receive(DEFAULT_TIMEOUT)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            // Unlike readState, this read is not retried, and a "-1" from parseBbPayload is
            // returned as it stands rather than turned into an error string.
            val retVal = ReplyParser.instance.parseBbPayload(deskNo, checked)
            return retVal
        }
        return "-3"
    }

    /**
     * 读柜子格子数量 (04)
     */
    fun readCount(deskNo: Int): Int {
        // The argument order is the reverse of the 02 frames: 0x100 comes second and the desk
        // number third.
        val frame = CommandBuilder.instance.buildCommand("04", 0x100, deskNo)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        val result = receive(DEFAULT_TIMEOUT)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            // The Int from parseDdResponse is returned directly, so the caller gets -3 for silence
            // and whatever code the parser produces otherwise.
            return ReplyParser.instance.parseDdResponse(deskNo, checked)
        }
        return -3
    }

    /**
     * Sends the same 03 frame as writeDeskFlag but reads the reply with parseCcFlag. A -1 causes
     * one resend; the result is then the number as text, "error:<hex>" after a second -1 or a
     * silent resend, or "-3" when the first send got nothing.
     */
    fun writeCount(deskNo: Int, boxNo: Int): String {
        val frame = CommandBuilder.instance.buildCommand("03", deskNo, boxNo)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        val result = receive(DEFAULT_TIMEOUT)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            var retVal = ReplyParser.instance.parseCcFlag(deskNo, boxNo, checked)
            // Only -1 triggers the resend; other codes, including 0, fall through and are returned
            // as text.
            if (retVal == -1) {
                // 重试一次
                val frame2 = DataConvertUtil.hexToByteArr(frame)
                sendBytes(frame2)
                val result2 = receive(DEFAULT_TIMEOUT)
                if (result2 != null && result2.isNotEmpty()) {
                    val hexData2 = DataConvertUtil.bytesToHex(result2)
                    var checked2 = ReplyParser.instance.checkCrc(hexData2)
                    if (checked2.isEmpty()) {
                        checked2 = CommandBuilder.instance.buildFromReply(hexData2)
                    }
                    retVal = ReplyParser.instance.parseCcFlag(deskNo, boxNo, checked2)
                    if (retVal == -1) {
                        return "error:$hexData2"
                    }
                } else {
                    return "error:$hexData"
                }
            }
            return retVal.toString()
        }
        return "-3"
    }

    /**
     * 写入格子数 (03)
     */
    fun writeDeskFlag(deskNo: Int, boxCount: Int): String {
        // Builds the same 03 frame as writeCount, with boxCount in the third argument. The retry
        // and error rules are identical, but the reply goes through parseCcStatus.
        val frame = CommandBuilder.instance.buildCommand("03", deskNo, boxCount)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        val result = receive(DEFAULT_TIMEOUT)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            var retVal = ReplyParser.instance.parseCcStatus(deskNo, boxCount, checked)
            if (retVal == -1) {
                // 重试一次
                val frame2 = DataConvertUtil.hexToByteArr(frame)
                sendBytes(frame2)
                val result2 = receive(DEFAULT_TIMEOUT)
                if (result2 != null && result2.isNotEmpty()) {
                    val hexData2 = DataConvertUtil.bytesToHex(result2)
                    var checked2 = ReplyParser.instance.checkCrc(hexData2)
                    if (checked2.isEmpty()) {
                        checked2 = CommandBuilder.instance.buildFromReply(hexData2)
                    }
                    retVal = ReplyParser.instance.parseCcStatus(deskNo, boxCount, checked2)
                    if (retVal == -1) {
                        return "error:$hexData2"
                    }
                } else {
                    return "error:$hexData"
                }
            }
            // The Int status becomes a string, so a success of 0 reaches the caller as "0".
            return retVal.toString()
        }
        return "-3"
    }

    /**
     * 对单个格子发送 01 指令，应答非 0 时重发一次
     */
    fun operateBox(deskNo: Int, deskBoxNo: Int): String {
        // The 01 frame addresses one box by desk number and box number.
        val frame = CommandBuilder.instance.buildCommand("01", deskNo, deskBoxNo)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        val result = receive(DEFAULT_TIMEOUT)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            val retVal = ReplyParser.instance.parseAaResponse(deskNo, deskBoxNo, checked)
            // Any non-zero parse result triggers the resend here, whereas readState and the 03
            // writers resend only on -1.
            if (retVal != 0) {
                // 重试一次
                val frame2 = DataConvertUtil.hexToByteArr(frame)
                sendBytes(frame2)
                val result2 = receive(DEFAULT_TIMEOUT)
                if (result2 != null && result2.isNotEmpty()) {
                    val hexData2 = DataConvertUtil.bytesToHex(result2)
                    var checked2 = ReplyParser.instance.checkCrc(hexData2)
                    if (checked2.isEmpty()) {
                        checked2 = CommandBuilder.instance.buildFromReply(hexData2)
                    }
                    val retVal2 = ReplyParser.instance.parseAaResponse(deskNo, deskBoxNo, checked2)
                    // After the resend only -1 becomes an error string. Other non-zero codes come
                    // back as numbers, so a first reply of 2 followed by a second of 3 returns
                    // "3".
                    return if (retVal2 == -1) "error:$hexData2" else retVal2.toString()
                }
                // When the resend gets no bytes, the first result decides: -1 gives "error:" with
                // the first hex, and any other non-zero code is returned as its number.
                return if (retVal == -1) "error:$hexData" else retVal.toString()
            }
            // "0" is reached only when the first reply parsed to exactly 0.
            return "0"
        }
        return "-3"
    }

    /**
     * 同 operateBox，但每次等待应答 3000ms
     */
    fun operateBoxLongWait(deskNo: Int, deskBoxNo: Int): String {
        // The logic is identical to operateBox, but with 3000 ms per wait a silent board costs up
        // to about 6 s across the send and the resend.
        val frame = CommandBuilder.instance.buildCommand("01", deskNo, deskBoxNo)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        val result = receive(3000)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            val retVal = ReplyParser.instance.parseAaResponse(deskNo, deskBoxNo, checked)
            if (retVal != 0) {
                // 重试一次
                val frame2 = DataConvertUtil.hexToByteArr(frame)
                sendBytes(frame2)
                val result2 = receive(3000)
                if (result2 != null && result2.isNotEmpty()) {
                    val hexData2 = DataConvertUtil.bytesToHex(result2)
                    var checked2 = ReplyParser.instance.checkCrc(hexData2)
                    if (checked2.isEmpty()) {
                        checked2 = CommandBuilder.instance.buildFromReply(hexData2)
                    }
                    val retVal2 = ReplyParser.instance.parseAaResponse(deskNo, deskBoxNo, checked2)
                    return if (retVal2 == -1) "error:$hexData2" else retVal2.toString()
                }
                return if (retVal == -1) "error:$hexData" else retVal.toString()
            }
            return "0"
        }
        return "-3"
    }

    /**
     * 0B 查询
     */
    fun eResetDevice(deskNo: Int): String {
        // Sends 0B with 1 as the third argument, waits up to 6000 ms and does not retry; a "-1"
        // from parseE0Response becomes "error:" plus the reply hex.
        val frame = CommandBuilder.instance.buildCommand("0B", deskNo, 1)
        val frameBytes = DataConvertUtil.hexToByteArr(frame)
        sendBytes(frameBytes)
        val result = receive(6000)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            var retVal = ReplyParser.instance.parseE0Response(deskNo, checked)
            if ("-1" == retVal) {
                retVal = "error:$hexData"
            }
            return retVal
        }
        return "-3"
    }

    /**
     * 先发 05，成功后再发 02 读取格子状态
     */
    fun readFieldText(index: Int): String {
        // The 05 frame uses 256, which is 0x100, as its third argument, the same value the
        // following 02 frame uses.
        val frameStr = CommandBuilder.instance.buildCommand("05", index, 256)
        val frameBytes = DataConvertUtil.hexToByteArr(frameStr)
        sendBytes(frameBytes)
        val result = receive(6000)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            val countValue = ReplyParser.instance.parseEeResponse(index, checked)
            // A -1 from the 05 step ends the method with that reply's hex, so no 02 frame is sent.
            if (countValue == -1) {
                return "error:$hexData"
            }
            // The 02 frame is built fresh here, so it goes out only after the 05 reply has parsed
            // to something other than -1.
            val frame2 = DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("02", index, 256)
            )
            sendBytes(frame2)
            var retVal: String
            val result2 = receive(DEFAULT_TIMEOUT)
            if (result2 != null && result2.isNotEmpty()) {
                val hexData2 = DataConvertUtil.bytesToHex(result2)
                var checked2 = ReplyParser.instance.checkCrc(hexData2)
                if (checked2.isEmpty()) {
                    checked2 = CommandBuilder.instance.buildFromReply(hexData2)
                }
                retVal = ReplyParser.instance.parseBbPayload(index, checked2)
                if ("-1" == retVal) {
                    // The "error1:" prefix marks a failure in the second step, so callers can tell
                    // it apart from the first step's "error:".
                    retVal = "error1:$hexData2"
                }
            } else {
                // A missing 02 reply yields -3, as for any other read that gets no bytes.
                retVal = "-3"
            }
            return retVal
        }
        return "-3"
    }

    /**
     * 05 查询
     */
    fun readBoxStatus(index: Int): Int {
        // Sends the same 05 frame as the first step of readFieldText, with the same 6000 ms wait,
        // and returns the raw Int from parseEeResponse, or -3 when nothing arrives.
        val frameStr = CommandBuilder.instance.buildCommand("05", index, 256)
        val frameBytes = DataConvertUtil.hexToByteArr(frameStr)
        sendBytes(frameBytes)
        val result = receive(6000)
        if (result != null && result.isNotEmpty()) {
            val hexData = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(hexData)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(hexData)
            }
            return ReplyParser.instance.parseEeResponse(index, checked)
        }
        return -3
    }

    /**
     * Nothing is read back, so the caller gets no sign of whether the board reacted.
     */
    fun sendBroadcast06() {
        sendBytes(DataConvertUtil.hexToByteArr(
            CommandBuilder.instance.buildCommand("06", 0xEF, 0xEF)))
    }

    fun sendBroadcast07() {
        sendBytes(DataConvertUtil.hexToByteArr(
            CommandBuilder.instance.buildCommand("07", 0xEF, 0xEF)))
    }

    /**
     * 地址查询：无应答返回 0，应答长度为 22 返回 0，否则 -1
     */
    fun eDeviceCCQuery(index: Int): Int {
        // The frame comes from buildAddressCommand rather than buildCommand, and its reply is
        // checked only by length.
        val frameStr = CommandBuilder.instance.buildAddressCommand(index)
        val sendBytes2 = DataConvertUtil.hexToByteArr(frameStr)
        sendBytes(sendBytes2)
        val result = receive(DEFAULT_TIMEOUT)
        if (result != null && result.isNotEmpty()) {
            val value = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(value)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(value)
            }
            // Success needs exactly 22 hex characters, which is 11 bytes. For example, a 9-byte
            // reply gives 18 characters and returns -1.
            if (checked.length > 0 && checked.length == 22) {
                return 0
            }
            return -1
        }
        return 0
    }

    // ============================================================
    // 1B/1C
    // ============================================================

    fun setPower(powerState: Boolean, param1: Int): String {
        val frameStr: String
        // Power on sends 1B with 0xEF and power off sends 1C with 0xDE, with param1 as the third
        // argument in both cases. "0" is returned whatever happens, since no reply is read.
        if (powerState) {
            frameStr = CommandBuilder.instance.buildCommand("1B", 0xEF, param1)
        } else {
            frameStr = CommandBuilder.instance.buildCommand("1C", 0xDE, param1)
        }
        sendBytes(DataConvertUtil.hexToByteArr(frameStr))
        return "0"
    }

    // ============================================================
    // 15/16
    // ============================================================

    fun setBoxOption(onOff: Boolean, param: Int): String {
        // Both branches use 0xEF as the second argument; only the command code, 15 or 16, differs.
        if (onOff) {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("15", 0xEF, param)))
        } else {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("16", 0xEF, param)))
        }
        return "0"
    }

    // ============================================================
    // 09/0A
    // ============================================================

    fun setAutoMode(autoMode: Boolean): Int {
        // Turning the mode on calls checkDeskCode(0xEF), which sends 09 and returns at its 0xEF
        // guard. Turning it off calls queryStatus(0xDE), which sends 0A and returns at its 0xDE
        // guard. Neither waits for a reply, and both results are discarded.
        if (autoMode) {
            checkDeskCode(0xEF)
        } else {
            queryStatus(0xDE)
        }
        return 0
    }

    fun queryStatus(departNo: Int): Int {
        val frame = CommandBuilder.instance.buildCommand("0A", departNo, 0xDE)
        sendBytes(DataConvertUtil.hexToByteArr(frame))
        // Values of 0xDE (222) and above are sent without waiting for a reply and report 0.
        if (departNo >= 0xDE) return 0
        val result = receive(DEFAULT_TIMEOUT.toLong())
        if (result != null && result.isNotEmpty()) {
            val values = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(values)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(values)
            }
            // A match needs an 18-character reply, which is 9 bytes. Characters 10–11 are the
            // sixth byte, and the check succeeds when that byte plus one equals departNo. For
            // example, departNo 5 matches a byte of "04", since 0x04 + 1 = 5; any other value or
            // length gives -1.
            if (checked.length > 0 && checked.length == 18) {
                val chars = charArrayOf(checked[10], checked[11])
                if (String(chars).toInt(16) + 1 == departNo) return 0
            }
            return -1
        }
        return -3
    }

    // ============================================================
    // 11/12
    // ============================================================

    fun setAlarmTone(onOff: Boolean, param: Int): String {
        // The argument order is the reverse of setBoxOption: param goes second, and 0xEF or 0xDE
        // goes third, depending on the branch.
        if (onOff) {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("11", param, 0xEF)))
        } else {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("12", param, 0xDE)))
        }
        return "0"
    }

    fun checkDeskCode(deskNo: Int): Int {
        val frame = CommandBuilder.instance.buildCommand("09", deskNo, 0xEF)
        sendBytes(DataConvertUtil.hexToByteArr(frame))
        // The threshold here is 0xEF (239), higher than queryStatus's 0xDE, so desk numbers
        // 222–238 still wait for a reply.
        if (deskNo >= 0xEF) return 0

        val result = receive(DEFAULT_TIMEOUT.toLong())
        if (result != null && result.isNotEmpty()) {
            val values = DataConvertUtil.bytesToHex(result)
            var checked = ReplyParser.instance.checkCrc(values)
            if (checked.isEmpty()) {
                checked = CommandBuilder.instance.buildFromReply(values)
            }
            if (checked.length > 0 && checked.length == 18) {
                val chars = charArrayOf(checked[10], checked[11])
                // This is the same sixth-byte check as queryStatus. For example, deskNo 3 passes
                // when characters 10–11 read "02".
                if (String(chars).toInt(16) + 1 == deskNo) return 0
            }
            return -1
        }
        return -3
    }

    // ============================================================
    // 13/14
    // ============================================================

    fun setDoorState(onOff: Boolean, param: Int): String {
        if (onOff) {
            // On sends 13 and off sends 14, with param second and 0xEF or 0xDE third; "0" is
            // returned without reading a reply.
            sendBytes(DataConvertUtil.hexToByteArr(CommandBuilder.instance.buildCommand("13", param, 0xEF)))
        } else {
            sendBytes(DataConvertUtil.hexToByteArr(CommandBuilder.instance.buildCommand("14", param, 0xDE)))
        }
        return "0"
    }

    // ============================================================
    // 1D/1E/19/1A/17/18 总开关
    // ============================================================

    fun setMute(onOff: Boolean): String {
        // As with setBackLight and setAllLocks, on uses 0xEF for both arguments and off uses 0xDE
        // for both, and no reply is read.
        if (onOff) {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("17", 0xEF, 0xEF)))
        } else {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("18", 0xDE, 0xDE)))
        }
        return "0"
    }

    fun setBackLight(onOff: Boolean): String {
        if (onOff) {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("19", 0xEF, 0xEF)))
        } else {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("1A", 0xDE, 0xDE)))
        }
        return "0"
    }

    fun setAllLocks(locked: Boolean): String {
        if (locked) {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("1D", 0xEF, 0xEF)))
        } else {
            sendBytes(DataConvertUtil.hexToByteArr(
                CommandBuilder.instance.buildCommand("1E", 0xDE, 0xDE)))
        }
        return "0"
    }

    // ============================================================
    // 内部通信方法
    // ============================================================

    /**
     * 清空缓冲后发送字节
     */
    private fun sendBytes(data: ByteArray) {
        // Clearing first drops bytes left over from earlier exchanges, so the next receive sees
        // only this command's reply. With a null port both calls are skipped, and the later
        // receive waits out its timeout and returns null.
        serialPort?.clearBuffer()
        serialPort?.sendData(data, data.size)
    }

    /**
     * 等待以帧头 408096 开始的应答帧
     * @param timeout 超时时间(ms)
     */
    private fun receive(timeout: Long): ByteArray? {
        return receiveFrame(ackPattern, timeout)
    }

    /**
     * 定位帧头后按长度字节读满整帧；未找到帧头时返回已收到的数据
     */
    private fun receiveFrame(pattern: ByteArray, timeout: Long): ByteArray? {
        // The buffer starts at 30 bytes and is replaced by filtered once the header is found, so
        // its content must never exceed 30 bytes before the header is located.
        var buffer = ByteArray(30)
        val filtered = ByteArray(30)
        var bytesRead = 0
        var frameFound = false
        var patternPos = -1
        var expectedLen = 0
        val start = System.currentTimeMillis()

        while (true) {
            // The timeout is measured from one start time that the second read loop reuses, so
            // header search plus body reading together never wait much longer than timeout.
            if (System.currentTimeMillis() - start >= timeout) break
            // bytesRead is passed with the buffer on each read, and the returned count is added to
            // it. A null port counts as 0 bytes, so the loop only sleeps until time runs out.
            val recv = serialPort?.recvData(buffer, bytesRead) ?: 0
            if (recv > 0) {
                bytesRead += recv
                // 帧头检测（仅执行一次）
                if (!frameFound && bytesRead > 2) {
                    val idx = ReplyParser.indexOf(buffer, pattern)
                    if (idx < 0) {
                        System.arraycopy(buffer, 1, buffer, 0, bytesRead - 1)
                        bytesRead--
                    } else {
                        patternPos = idx
                        bytesRead -= idx
                        // Copying from idx places the header at index 0 of filtered, so the length
                        // byte sits at index pattern.size from here on.
                        System.arraycopy(buffer, idx, filtered, 0, bytesRead)
                        buffer = filtered
                        frameFound = true
                    }
                }
                // 帧头后一字节为长度，整帧长度 = 长度 + 6
                if (frameFound && patternPos >= 0 && bytesRead > pattern.size) {
                    // For example, a length byte of 0x10 (16) gives a whole frame of 22 bytes. A
                    // length byte of 0x20 gives 38, which is more than 30, so the buffer is first
                    // grown, keeping its contents.
                    expectedLen = DataConvertUtil.byteToHex(buffer[pattern.size]).toInt(16) + 6
                    if (expectedLen > buffer.size) {
                        buffer = buffer.copyOf(expectedLen)
                    }
                    // The loop ends as soon as the length byte is known; the rest of the frame is
                    // read by the loop below.
                    break
                }
            } else {
                try {
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                    // ignore
                }
            }
        }

        // null arises only when no byte at all arrived; it makes every caller return "-3" or -3.
        if (bytesRead == 0) return null

        var returnBuffer = buffer
        if (bytesRead >= 3 && frameFound) {
            // If the header was found but the length byte never arrived, expectedLen stays 0. For
            // example, with 3 bytes held, remaining is -3, the loop is skipped and the whole
            // buffer is returned.
            var remaining = expectedLen - bytesRead
            while (System.currentTimeMillis() - start < timeout && remaining > 0 && bytesRead < buffer.size) {
                val recv = serialPort?.recvData(buffer, bytesRead) ?: 0
                if (recv <= 0) {
                    try {
                        Thread.sleep(50)
                    } catch (e: InterruptedException) {
                        // ignore
                    }
                    continue
                }
                bytesRead += recv
                remaining -= recv
            }
            // Only an exact fill yields a trimmed copy of bytesRead bytes. In any other case the
            // full buffer array is returned, whose length is its allocation size rather than the
            // byte count.
            if (remaining == 0) {
                returnBuffer = ByteArray(bytesRead)
                System.arraycopy(buffer, 0, returnBuffer, 0, bytesRead)
            } else {
                return buffer
            }
        } else if (1 <= bytesRead && 30 >= bytesRead) {
            returnBuffer = ByteArray(bytesRead)
            System.arraycopy(buffer, 0, returnBuffer, 0, bytesRead)
        }

        return returnBuffer
    }

    /**
     * The header pattern is built once and shared by every receive call.
     */
    companion object {
        // 应答帧头
        private val ackPattern = DataConvertUtil.hexToByteArr("408096")
    }

}
