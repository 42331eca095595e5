/*
 * Wraps another loader and reissues its load after a scheduled delay. Each attempt's outcome
 * passes through handleResults, which delivers data, schedules the next innerLoad, or ends with a
 * non-retriable null. loadCount is shared across those attempts.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWNotifier
import java.lang.ref.WeakReference
import com.melrelix.playwiremobile.config.PMDataLoaderInterface as PWDataLoaderInterface
import com.melrelix.playwiremobile.config.PMTaskScheduler as PWTaskScheduler
import com.melrelix.playwiremobile.config.PMTaskSchedulerInterface as PWTaskSchedulerInterface

/**
 * Re-issues the wrapped load after a delay while failures are retriable and loadCount stays below
 * count; a negative count (such as -1) sets no limit.
 */
class PWDataLoaderRetrier(
    private val dataLoader: PWDataLoaderInterface,
    private val count: Int,
    private val timeInterval: Long
) : PWDataLoaderInterface {

    private var loadCount: Int = 0
    internal var taskScheduler: PWTaskSchedulerInterface = PWTaskScheduler()

    override fun loadConfigData(handler: (data: String?, retriable: Boolean) -> Unit) {
        // Starting a new load resets the attempt count, so a later call gets the full retry budget
        // again.
        loadCount = 1
        innerLoad(handler)
    }

    private fun innerLoad(handler: (data: String?, retriable: Boolean) -> Unit) {
        // Callbacks hold the retrier only weakly. Once it is collected, results are dropped and
        // the caller's handler is not called.
        val weakSelf = WeakReference(this)
        dataLoader.loadConfigData { data, retriable ->
            weakSelf.get()?.handleResults(data, retriable, handler)
        }
    }

    private fun handleResults(
        data: String?,
        retriable: Boolean,
        handler: (data: String?, retriable: Boolean) -> Unit
    ) {
        if (data != null) {
            handler(data, false)
        } else if (retriable && (count < 0 || loadCount < count)) {
            PWNotifier.notifyEvent(
                "configRetry",
                data = mapOf("count" to count, "total" to loadCount)
            )
            loadCount += 1
            val weakSelf = WeakReference(this)
            taskScheduler.scheduleTask(timeInterval) {
                weakSelf.get()?.innerLoad(handler)
            }
        } else {
            handler(null, false)
        }
    }
}
