/*
 * Keeps one shared unbounded command queue and the worker threads that drain it, reached through a
 * lazily built singleton. configure must run before start, which creates each worker on the
 * current queue and starts it. enqueue adds a command only when no equal one is waiting, and
 * returns the new queue size.
 */
package com.brirafen.devlib.board.queue

import app.serial.core.event.QueuedCommand
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque

class BoardQueueManager {
    private var queue: BlockingQueue<QueuedCommand?>? = null
    private var workers: Array<QueueWorker?>? = null

    fun configure(count: Int): BoardQueueManager {
        queue = LinkedBlockingDeque()
        workers = arrayOfNulls(count)
        return this
    }

    fun start(listener: QueueListener?) {
        workers?.indices?.forEach {
            workers?.set(it,QueueWorker(queue, listener))
            workers?.get(it)?.start()
        }
    }

    fun stop() {
        workers?.forEach { it?.shutdown() }
    }

    /**
     * With no queue configured the item is dropped and 0 is returned.
     */
    fun enqueue(item: QueuedCommand?): Int {
        if (queue?.contains(item) == false) {
            queue?.add(item)
        }
        return queue?.size ?: 0
    }

    companion object {
        val instance: BoardQueueManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BoardQueueManager()
        }
    }
}
