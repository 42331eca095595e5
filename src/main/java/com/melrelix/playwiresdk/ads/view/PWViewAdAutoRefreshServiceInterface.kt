package com.melrelix.playwiresdk.ads.view

/**
 * Runs one pending auto-refresh at a time; invalidateLoad cancels it.
 */
interface PWViewAdAutoRefreshServiceInterface {
    fun scheduleAutoRefresh(interval: Long, handler: () -> Unit)
    fun invalidateLoad()
}
