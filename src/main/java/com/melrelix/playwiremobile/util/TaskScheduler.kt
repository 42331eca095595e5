package com.melrelix.playwiremobile.util

import java.util.Timer
import java.util.TimerTask

class TaskScheduler {
    internal var isTaskScheduled = false
    private var timer: Timer? = null

    /**
     * Any pending task is cancelled first, so only the latest call runs, after interval
     * milliseconds.
     */
    fun scheduleTask(interval: Long, task: () -> Unit) {
        cancelTask()

        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    task.invoke()
                    // The flag is cleared only after the task returns, so a task that throws
                    // leaves it set.
                    isTaskScheduled = false
                }
            }, interval)
            isTaskScheduled = true
        }
    }

    private fun cancelTask() {
        // Cancels the timer even once the task has run, since the flag is then false even though
        // the timer still exists.
        if (timer == null) return
        timer?.cancel()
        timer = null
        isTaskScheduled = false
    }
}
