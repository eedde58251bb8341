package app.serial.core.event

/**
 * The result of one lock-board command, posted on EventBus: code, tag, type, deskNo and boxNo
 * are those of the BoxEvent that asked, result is the board's answer ("0", "1", a bit string,
 * "-3" no answer...).
 */
class CellEvent(
    val code: Int,
    val type: Int,
    val deskNo: Int,
    val boxNo: Int,
    val result: String,
    val tag: String
)
