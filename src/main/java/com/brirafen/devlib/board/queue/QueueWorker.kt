/*
 * Drains a shared blocking queue on its own thread and hands each taken item to the listener until
 * shutdown. Non-interrupt exceptions reach onError at most once per 300000 ms (five minutes), the
 * first one included. They are passed on only while the worker is running and not interrupted.
 */
package com.brirafen.devlib.board.queue

import app.serial.core.event.QueuedCommand
import java.util.concurrent.BlockingQueue

//执行命令
class QueueWorker(private val queue: BlockingQueue<QueuedCommand?>?, private val listener: QueueListener?) : Thread() {
    @Volatile
    private var running = true
    private var lastErrorTime: Long = 0

    fun shutdown() {
        // Clearing the flag before interrupting lets the InterruptedException handler see running
        // as false and leave the loop.
        running = false
        interrupt()
    }

    override fun run() {
        while (running) {
            try {
                val item = queue?.take()
                listener?.onItem(item)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // An interrupt while still running only restarts the wait.
                if (running) continue
                interrupt()
                break
            } catch (e: Exception) {
                if (running && !isInterrupted && System.currentTimeMillis() - lastErrorTime > 300_000) {
                    lastErrorTime = System.currentTimeMillis()
                    listener?.onError(e)
                }
            }
        }
    }
}
