/*
 * Wraps another data loader and retries it after a fixed interval while loads return no data and
 * are marked retriable, up to count attempts in all. loadConfigData resets the attempt counter.
 * Each result then goes through handleResults, which forwards the data, schedules another
 * innerLoad, or reports failure. The callbacks hold the retrier only weakly, so if the retrier is
 * collected, loading stops and the handler is not called.
 */
package com.melrelix.playwiremobile.config

import java.lang.ref.WeakReference

class PMDataLoaderRetrier (
    private val dataLoader: PMDataLoaderInterface,
    private val count: Int,
    private val timeInterval: Long
): PMDataLoaderInterface {

    internal var taskScheduler: PMTaskSchedulerInterface = PMTaskScheduler()
    /**
     * Counts the attempts in the current load.
     */
    private var loadCount = 0

    override fun loadConfigData(handler: (data: String?, retriable: Boolean) -> Unit) {
        loadCount = 1
        innerLoad(handler)
    }

    private fun innerLoad(handler: (data: String?, retriable: Boolean) -> Unit) {
        val self = WeakReference(this)
        dataLoader.loadConfigData { data, retriable ->
            self.get()?.handleResults(data, retriable, handler)
        }
    }

    private fun handleResults(
        data: String?,
        retriable: Boolean,
        handler: (data: String?, retriable: Boolean) -> Unit
    ) {
        // Results passed to the caller are always marked not retriable.
        val handlerRetriable = false

        if (data != null) {
            handler(data, handlerRetriable)
            return
        }

        // With count = 3, retriable failures on attempts 1 and 2 each schedule another attempt,
        // and the third failure reaches the handler. With a count of 0 or 1 there is no retry.
        if (retriable && loadCount < count) {
            loadCount++
            val self = WeakReference(this)
            taskScheduler.scheduleTask(timeInterval) {
                self.get()?.innerLoad(handler)
            }
        } else {
            handler(null, handlerRetriable)
        }
    }
}
