/*
 * Callback that a QueueWorker gives each taken item and each caught exception.
 */
package com.brirafen.devlib.board.queue

import app.serial.core.event.QueuedCommand

interface QueueListener {
    fun onItem(item: QueuedCommand?)
    fun onError(e: Exception)
}
