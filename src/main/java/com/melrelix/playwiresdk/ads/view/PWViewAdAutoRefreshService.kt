package com.melrelix.playwiresdk.ads.view

import java.util.Timer
import kotlin.concurrent.schedule

class PWViewAdAutoRefreshService : PWViewAdAutoRefreshServiceInterface {

    private var timer: Timer? = null

    /**
     * Create a new timer to trigger the provided handler for ad refreshing once after the
     * specified interval.
     */
    override fun scheduleAutoRefresh(interval: Long, handler: () -> Unit) {
        // Only one refresh is ever pending; a new schedule cancels the previous timer first.
        invalidateLoad()
        timer = Timer().also {
            // Runs on the Timer's own thread, not the main thread.
            it.schedule(interval) { handler() }
        }
    }

    /**
     * Cancel the pending auto-refresh timer, if any.
     */
    override fun invalidateLoad() {
        timer?.cancel()
        timer = null
    }
}
