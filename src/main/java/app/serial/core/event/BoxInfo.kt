package app.serial.core.event

/**
 * One box of a BoxEvent list (type 3); the board is addressed by deskNo and deskAddressBoxNo.
 */
class BoxInfo(
    val boxNo: Int,
    val deskNo: Int,
    val deskBoxNum: Int,
    val deskAddressNo: Int,
    val deskAddressBoxNo: Int
)
