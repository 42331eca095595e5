package com.melrelix.playwiremobile.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melrelix.playwiremobile.config.PMConfigUnitRefresh
import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import com.melrelix.playwiremobile.util.TaskScheduler

/**
 * Specialized loader for generating PMAds.
 * @param context Context required for creating ad.
 */
class PMBannerAdLoader(val context: Context, configuration: PMAdLoaderConfiguration) : PMAdLoader(configuration) {

    /** Ad result handler. */
    private var onAdResult: ((banner: PMBannerAd?) -> Unit)? = null

    /** Pulse count for auto refresh. */
    private var autoCount: Int = 0

    /** Pulse count for manual refresh. */
    private var manualCount: Int = 0

    /** Refresh configuration or defaults if unavailable. */
    private var refreshConfig = configUnit?.refresh ?: PMConfigUnitRefresh.Refresh.default

    /** Last manual ad load request time or nil if no requests. */
    private var lastManualRequestTimestamp: Long? = null

    /** Last ad load request time or nil if no requests. */
    private var lastRequestTimestamp: Long? = null

    /** Main thread handler used for executing tasks on main thread. */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /** Task scheduler. Used to schedule automatic and manual refresh. */
    private val taskScheduler = TaskScheduler()

    /**
     * Request an ad.
     * @param onAdResult Result handler. Can be notified multiple times after each refresh.
     */
    fun load(onAdResult: (banner: PMBannerAd?) -> Unit) {
        // Replaces any earlier handler; refreshes report to the latest one only.
        this.onAdResult = onAdResult
        internalLoad()
    }

    private fun internalLoad() {
        super.load(context) {
            if (it != null) {
                val bannerAd = it.asBanner(this)
                onAdResult?.invoke(bannerAd)
            } else {
                // No fill
                onAdResult?.invoke(null)
                // On no fill an automatic retry is scheduled, subject to the auto refresh count
                // limit.
                scheduleAutoLoad()
            }
        }
    }

    /**
     * Manually request an ad load instead of waiting for the automatic refresh.
     */
    fun refresh() {
        scheduleManualLoad()
    }

    override fun adImpressed(ad: PMAd) {
        // Optimize - do not require refresh if its dependency on video finished.
        if (!ad.isVideo) {
            // Video ads instead refresh when playback ends, via bannerAdFinishedPlaying.
            scheduleAutoLoad()
        }
    }

    /**
     * Called when banner finished showing video content.
     */
    fun bannerAdFinishedPlaying(banner: PMBannerAd) {
        // Small delay so events don't get out-of-order.
        scheduleLoad(100)
    }

    /**
     * Conditionally schedule an automatic pulse load.
     */
    private fun scheduleAutoLoad() {
        // Each scheduled pulse uses one slot; once autoMaxCount is reached no more automatic loads
        // occur.
        if (autoCount < refreshConfig.autoMaxCount) {
            autoCount++
            scheduleLoad(((refreshConfig.autoTime.toLong()) * 1000))
            return
        } else {
            // Reached max count
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingRefreshAutoCountReached),
                mapOf("ad unit" to configuration.adUnitName)
            )
            return
        }
    }

    /**
     * Conditionally schedule a manual pulse load.
     */
    private fun scheduleManualLoad() {
        // Manual refresh is limited by autoMaxCount, the same limit as auto refresh, with its own
        // counter.
        if (manualCount < refreshConfig.autoMaxCount) {
            val currentTimeMillis = System.currentTimeMillis()
            // Seconds since the last manual request must exceed manualTime; with no prior request
            // the gap is measured from 0, so the first refresh passes. Integer division drops
            // fractions: 5999 ms counts as 5 seconds.
            if ((currentTimeMillis - (lastManualRequestTimestamp
                    ?: 0L))/1000 > refreshConfig.manualTime) {
                lastManualRequestTimestamp = currentTimeMillis
                manualCount++
                scheduleLoad(100) // Add small delay
                return
            } else {
                // Too soon
                PMNotifier.notify(
                    PMNEvent(PMNEventType.AdLoadingUserRefreshManualSoon),
                    mapOf("ad unit" to configuration.adUnitName)
                )
                return
            }
        } else {
            // Reached max count
            PMNotifier.notify(
                PMNEvent(PMNEventType.AdLoadingRefreshManualCountReached),
                mapOf("ad unit" to configuration.adUnitName)
            )
            return
        }
    }

    /**
     * Schedule a load after a specified delay.
     */
    private fun scheduleLoad(delayInMillis: Long) {
        taskScheduler.scheduleTask(delayInMillis) {
            // The scheduler callback may run off the main thread, so the load is posted to the
            // main looper.
            mainHandler.post {
                internalLoad()
            }
        }
    }
}
