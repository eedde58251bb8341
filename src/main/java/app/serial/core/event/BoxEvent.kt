package app.serial.core.event

/**
 * A lock-board command posted on EventBus and queued by BaseBoardService: code is the caller's
 * source (1000, 1002, 1003), tag comes back in the CellEvent, type is the command (0 open, 1 door
 * state, 2 desk state, 3 open the boxes listed in boxs, 8/9 lights...), deskNo and boxNo address the
 * cell.
 */
class BoxEvent @JvmOverloads constructor(
    val code: Int,
    val tag: String,
    val type: Int,
    val deskNo: Int,
    val boxNo: Int,
    val boxs: List<BoxInfo>? = null
) {
    constructor(code: Int, tag: String, boxs: List<BoxInfo>, type: Int) : this(code, tag, type, 0, 0, boxs)
}
