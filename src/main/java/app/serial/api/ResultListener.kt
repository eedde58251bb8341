/*
 * Single-method callback that receives a result string; ScheduledTasks.schedule takes one per
 * task.
 */
package app.serial.api

interface ResultListener {
    fun onResult2(result: String)
}
