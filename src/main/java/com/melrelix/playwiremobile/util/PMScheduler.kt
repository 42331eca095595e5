/*
 * Runs one handler once after a delay on a java.util.Timer; scheduling again replaces the pending
 * run, and cancel drops it.
 */
package com.melrelix.playwiremobile.util

import java.util.Timer
import kotlin.concurrent.schedule

class PMScheduler : PMSchedulerInterface {
    private var timer: Timer? = null

    override fun scheduleRefresh(interval: Long, handler: Function0<Unit>) {
        timer?.cancel()
        timer = Timer().apply {
            schedule(interval) {
                // Ends this timer's thread after its single run.
                this@apply.cancel()
                handler()
            }
        }
    }

    override fun cancel() {
        timer?.cancel()
        timer = null
    }
}
