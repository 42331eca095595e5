package com.melrelix.playwiremobile.config

/**
 * Interface providing functions for scheduling asynchronous tasks.
 */
interface PMTaskSchedulerInterface {
    /**
     * Schedule a task up after the designated interval.
     * @param interval Amount of time in milliseconds before the task should start.
     * @param task Block of code to run after the designated interval.
     */
    fun scheduleTask(interval: Long, task: () -> Unit)
}
