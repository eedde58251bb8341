/*
 * Abstracts named tasks, each scheduled with a ResultListener and a delay, which can be removed by
 * name, cancelled together, counted or queried.
 */
package app.serial.api

interface ScheduledTasks {
    fun schedule(name: String, callback: ResultListener, delay: Long)
    fun removeTask(name: String)
    fun cancelAll()
    fun pendingCount(): Int
    fun countFinished(): Int
    fun queryTask(name: String): Int
}
