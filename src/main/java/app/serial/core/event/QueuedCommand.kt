package app.serial.core.event

/**
 * One item of the board command queue; equal items (same constructor values) are queued once.
 */
data class QueuedCommand(
    val code: Int,
    val type: Int,
    val value: String,
    val boxNo: Int,
    val cellNo: Int
) {
    val createdAt: Long = System.currentTimeMillis()
}
