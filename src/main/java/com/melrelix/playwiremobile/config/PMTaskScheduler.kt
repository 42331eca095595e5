package com.melrelix.playwiremobile.config

import java.util.Timer
import java.util.TimerTask

/**
 * A Timer wrapper for scheduling tasks.
 */
class PMTaskScheduler : PMTaskSchedulerInterface {
    /**
     * Holds only the most recently scheduled Timer; a second call replaces it.
     */
    private var timer: Timer? = null

    /**
     * Schedule a task up after the designated interval.
     * @param interval Amount of time in milliseconds before the task should start.
     * @param task Block of code to run after the designated interval.
     */
    override fun scheduleTask(interval: Long, task: () -> Unit) {
        // Each call starts a new Timer thread.
        val newTimer = Timer().also { this.timer = it }
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // The Timer is cancelled before task runs, so its thread ends after this one-shot
                // task.
                newTimer.cancel()
                if (this@PMTaskScheduler.timer === newTimer) this@PMTaskScheduler.timer = null
                task()
            }
        }, interval)
    }
}
