/*
 * Runs one consumer thread that blocks on the shared queue and hands each message to the listener.
 * shutdown clears the volatile running flag and interrupts the thread, so a blocked take returns.
 * Failures other than interruption go to onError, at most one report per five minutes per worker.
 */
package com.brirafen.dynetlib.mqtt.queue

import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import java.util.concurrent.BlockingQueue

class QueueWorker(
    private var queue:  BlockingQueue<MqttMsgBean?>?,
    private var listener: MessageListener?
) : Thread() {

    private var lastErrorTime: Long = 0

    @Volatile
    private var running = true

    fun shutdown() {
        running = false
        interrupt()
    }

    override fun run() {
        while (running) {
            try {
                // take blocks until a message arrives; with a null queue, msg is null and is still
                // passed to onMessage.
                val msg = queue?.take()
                listener?.onMessage(msg)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // While still running, the interrupt is ignored and take is retried. After
                // shutdown, the interrupt flag is set again and the loop ends on the false flag.
                if (running) continue else interrupt()
            } catch (e: Exception) {
                if (running && !isInterrupted) {
                    // lastErrorTime starts at 0, so the first error is reported; later errors
                    // within 300000 ms of the last report are dropped.
                    if (System.currentTimeMillis() - lastErrorTime > 5 * 60 * 1000) {
                        lastErrorTime = System.currentTimeMillis()
                        listener?.onError(e)
                    }
                }
            }
        }
    }
}
