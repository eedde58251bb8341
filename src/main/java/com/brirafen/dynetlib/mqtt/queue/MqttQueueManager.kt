/*
 * Holds a process-wide singleton that feeds MQTT messages to worker threads and keeps two keyed
 * stores. initWorkers creates the blocking deque and an empty worker array. startWorkers fills
 * that array with QueueWorker threads that all take from the one deque, and enqueue adds to it. So
 * initWorkers must run first, or enqueue returns 0 and startWorkers does nothing. cache backs
 * cacheMessage's per-topic repeat check, while messageMap holds messages by key for putMessage,
 * getMessage and removeMessage. Both maps are pruned lazily on insert.
 */
package com.brirafen.dynetlib.mqtt.queue

import com.brirafen.dynetlib.bean.mqtt.MqttMsgBean
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import kotlin.LazyThreadSafetyMode

class MqttQueueManager {
    private var queue: BlockingQueue<MqttMsgBean?>? = null
    private var workers: Array<QueueWorker?>? = null
    /**
     * Last payload seen per topic, used only by cacheMessage to tell repeats from new content.
     */
    private val cache: ConcurrentHashMap<String, MqttMsgBean?> = ConcurrentHashMap()
    /**
     * Keyed message store written by putMessage; entries stay until removeMessage or pruning drops
     * them.
     */
    private val messageMap: ConcurrentHashMap<String?, MqttMsgBean?> = ConcurrentHashMap()

    private fun trimCache() {
        val max = 30
        // Pruning starts only above 30 entries and removes only entries older than a minute, so 40
        // entries all under a minute old stay at 40.
        if (cache.size > max) {
            val it: MutableIterator<MutableMap.MutableEntry<String, MqttMsgBean?>> =
                cache.entries.iterator()
            val now = System.currentTimeMillis()
            val timeout = 60 * 1000
            while (it.hasNext()) {
                val entry: MutableMap.MutableEntry<String, MqttMsgBean?> = it.next()
                val value = entry.value
                if (value != null) {
                    // Age is in milliseconds: an entry checked 60001 ms after createTime is
                    // removed, while one checked at exactly 60000 ms stays.
                    if (now - value.createTime > timeout) {
                        it.remove()
                    }
                }
            }
        }
    }

    private fun trimMessageMap() {
        val max = 20
        // Same rule as trimCache but with a limit of 20 entries.
        if (messageMap.size > max) {
            val it: MutableIterator<MutableMap.MutableEntry<String?, MqttMsgBean?>> =
                messageMap.entries.iterator()
            val now = System.currentTimeMillis()
            val timeout = 60 * 1000
            while (it.hasNext()) {
                val entry: MutableMap.MutableEntry<String?, MqttMsgBean?> = it.next()
                val value = entry.value
                if (value != null) {
                    if (now - value.createTime > timeout) {
                        it.remove()
                    }
                }
            }
        }
    }

    /**
     * @param workerCount worker数量
     * @return MqttQueueManager实例
     */
    fun initWorkers(workerCount: Int): MqttQueueManager {
        // A fresh deque on every call; workers built later by startWorkers read from whichever
        // deque is current at that moment.
        queue = LinkedBlockingDeque()
        // Slots stay null until startWorkers fills them.
        workers = arrayOfNulls<QueueWorker>(workerCount)
        return this
    }

    /**
     * 移除消息
     *
     * @param key
     */
    fun removeMessage(key: String) {
        messageMap.remove(key)
    }


    /**
     * 启动线程工作
     *
     * @param listener
     */
    fun startWorkers(listener: MessageListener?) {
        if (workers != null) {
            // Every slot gets a new thread sharing one queue and one listener, so messages are
            // spread across the workers in no fixed order.
            for (i in workers!!.indices) {
                workers!![i] = (QueueWorker(queue, listener))
                if (null != workers!![i]) {
                    workers!![i]!!.start()
                }
            }
        }
    }

    /**
     * 停止工作线程
     */
    fun stopWorkers() {
        if (workers != null) {
            for (worker in workers!!) {
                // shutdown flags and interrupts each thread; slots never filled are null and
                // skipped.
                worker?.shutdown()
            }
        }
    }

    /**
     * 入队
     *
     * @param bean
     * @return 队列大小
     */
    fun enqueue(bean: MqttMsgBean?): Int {
        if (queue != null) {
            // contains uses equals, so a message equal to one still waiting is not added twice;
            // one that a worker has already taken can be queued again.
            if (!queue!!.contains(bean)) {
                queue!!.add(bean)
            }
        }
        // Size after the add, or 0 before initWorkers has run.
        return queue?.size ?: 0
    }

    fun getMessage(key: String): MqttMsgBean? {
        return messageMap[key]
    }

    fun putMessage(key: String, msg: String?) {
        // Pruning runs before the insert, so the map can briefly hold one entry over its limit.
        trimMessageMap()
        messageMap[key] = MqttMsgBean(key, msg)
    }

    /**
     * 缓存消息
     *
     * @param key             消息主题
     * @param value           内容
     * @param cacheTimeOffset 缓存时间偏移
     * @return true 需要加入队列，false 当前消息在缓存中，不加入
     */
    fun cacheMessage(key: String, value: String, cacheTimeOffset: Long): Boolean {
        var isOK = true
        // An empty key or value returns false, so the caller does not queue it.
        if (key.isNotEmpty() && value.isNotEmpty()) {
            // Stale entries are dropped before the lookup, so a topic pruned here is treated as
            // new.
            trimCache()
            val bean = cache[key]
            // First sighting of a topic stores it with the caller's offset and returns true.
            if (bean == null) {
                cache[key] = MqttMsgBean(key, value, cacheTimeOffset)
            } else {
                // Same topic and identical payload returns false. The existing entry is kept
                // unchanged, so its age keeps growing and it can later be pruned.
                if (bean.topic == key && bean.msg == value) {
                    isOK = false
                } else {
                    // A changed payload replaces the entry through the two-argument constructor,
                    // so cacheTimeOffset is not passed, and the method returns true.
                    cache[key] = MqttMsgBean(key, value)
                }
            }
        } else {
            isOK = false
        }
        return isOK

    }

    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance even when several threads call
         * getInstance at once.
         */
        private val instanceLazy: Lazy<MqttQueueManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                MqttQueueManager()
            }

        fun getInstance(): MqttQueueManager {
            return instanceLazy.value
        }
    }
}
