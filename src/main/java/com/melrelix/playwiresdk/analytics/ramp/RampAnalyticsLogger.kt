/*
 * Builds analytics events as key-value maps and passes them as lists to the shared Ramp network
 * client. configureBaseParams gathers device, screen, app and advertising-id facts once and merges
 * them into baseParams. Each log method copies that map, stamps it with an event type and a UTC
 * timestamp, and layers event-specific keys through the chained MutableMap extensions. It then
 * wraps the map in an AnalyticsEvent, sometimes with the request's sampling ticket. Events logged
 * before configureBaseParams finishes lack the device and app keys and carry an empty uuid with
 * has_idfa false.
 */
package com.melrelix.playwiresdk.analytics.ramp

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.analytics.AdSlotState
import com.melrelix.playwiresdk.analytics.AdUnitRequestTracker
import com.melrelix.playwiresdk.analytics.RequestKey
import com.melrelix.playwiresdk.newUuid
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of AnalyticsLogger for Ramp backend services
 * Implemented as a singleton to ensure all logging uses the same base parameters
 */
class RampAnalyticsLogger private constructor() : AnalyticsLogger {

    /**
     * A getter rather than a stored value, so each log call reads
     * RampAnalyticsNetworkClient.shared at that moment.
     */
    private val client: RampAnalyticsNetworkClient
        get() = RampAnalyticsNetworkClient.shared

    /**
     * Volatile and always replaced as a whole new map, never mutated in place, so a thread
     * building an event sees either the old or the new complete set of base keys.
     */
    @Volatile
    private var baseParams: Map<String, Any> = emptyMap()

    private var hasIdfa: Boolean = false
    private var userId: String = ""

    /**
     * Date formatter reused across all timestamp operations.
     * Formats timestamps in UTC with millisecond precision.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss.SSS",
        Locale.US
    ).apply {
        // Timestamps are written in UTC, not the device zone, so a device at UTC+2 at 14:00 local
        // records 12:00.
        timeZone = TimeZone.getTimeZone("UTC")
    }


    /**
     * Configures the base parameters attached to every event
     */
    suspend fun configureBaseParams(
        context: Context,
        userId: String,
        publisherId: String,
        appId: String
    ) {
        // Switch to main thread
        withContext(Dispatchers.Main) {
            // Uses the system Resources, so the pixel sizes and density come from the whole
            // display, not from the passed context.
            val displayMetrics = Resources.getSystem().displayMetrics
            // Suspends here while the advertising-id lookup runs on the IO dispatcher, then
            // resumes on the main thread.
            hasIdfa = hasIdfa(context)
            this@RampAnalyticsLogger.userId = userId
            // The map on the right wins on key clashes, so a second call replaces every listed key
            // and keeps any other keys already in baseParams.
            baseParams = baseParams + mapOf(
                "publisher_id" to publisherId,
                "app_id" to appId,
                // Operating system
                "os_name" to "android",
                "os_version" to Build.VERSION.RELEASE,
                // Hardware
                "device_type" to "mobile",
                "device_model" to "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
                // SDK information
                "sdk_name" to "playwire",
                "sdk_version" to "12.0.0",
                // Screen dimensions
                "screen_width" to displayMetrics.widthPixels,
                "screen_height" to displayMetrics.heightPixels,
                "screen_scale" to displayMetrics.density,
                "screen_orientation" to context.resources.configuration.orientation.toScreenOrientationString(),
                // App information
                "app_bundle_id" to context.packageName,
                "app_version" to context.getVersionName()
            )
        }
    }

    /**
     * Updates the screen orientation parameter.
     */
    fun updateScreenOrientation(screenOrientation: Int) {
        // Only events created after this call get the new orientation; events already built keep
        // the value they copied.
        baseParams = baseParams + mapOf(
            "screen_orientation" to screenOrientation.toScreenOrientationString()
        )
    }

    /**
     * Logs session start event
     */
    override fun logSessionStart(sessionId: String) {
        // The session id itself becomes the event id, and no sampling ticket is passed, unlike the
        // config and benchmark events.
        val event = createEvent("ramp_sessions")
            .add("id", sessionId)
            .addUserParams()
            .build()
        client.log(listOf(event))
    }

    /**
     * Logs config request event
     */
    override fun logConfigRequest(requestKey: RequestKey) {
        // Config request and response share the app_loggers id prefix and differ only in name and
        // in log.data, which is empty for the request and holds success for the response.
        val event = createEvent("loggers")
            .addId("app_loggers")
            .add("level", "INFO")
            .add("name", "config_request")
            .addUserParams()
            .addRequestKey(requestKey)
            .add("log", mapOf("data" to emptyMap<String, Any>()))
            .build(requestKey.sessionSamplingTicket)
        client.log(listOf(event))
    }

    /**
     * Logs config response event
     */
    override fun logConfigResponse(requestKey: RequestKey, success: Boolean) {
        val event = createEvent("loggers")
            .addId("app_loggers")
            .add("level", "INFO")
            .add("name", "config_response")
            .addUserParams()
            .addRequestKey(requestKey)
            .add("log", mapOf("data" to mapOf("success" to success)))
            .build(requestKey.sessionSamplingTicket)
        client.log(listOf(event))
    }

    /**
     * Logs ad request event
     */
    override fun logAdRequest(requestKey: RequestKey, adSlotState: AdSlotState) {
        // Uses the request id as the event id and sets ramp_session_id directly, so unlike
        // addRequestKey no separate request_id key is added.
        val event = createEvent("ad_request")
            .add("id", requestKey.requestId)
            .add("ramp_session_id", requestKey.sessionId)
            .addUserParams()
            .addAdSlotState(adSlotState)
            .build()
        client.log(listOf(event))
    }

    /**
     * Logs ad response event
     */
    override fun logAdResponse(requestKey: RequestKey, adSlotState: AdSlotState, success: Boolean) {
        val event = createEvent("ad_response")
            .addId("app_ad_response")
            .addUserParams()
            .addRequestKey(requestKey)
            .addAdSlotState(adSlotState)
            .add("success", success)
            .build()
        client.log(listOf(event))
    }

    /**
     * Logs ad impression event
     */
    override fun logAdImpression(requestKey: RequestKey, adSlotState: AdSlotState, revenue: Double) {
        val event = createEvent("ad_impressions")
            .addId("app_impression")
            .addUserParams()
            .addRequestKey(requestKey)
            .addAdSlotState(adSlotState)
            .add("cpm", revenue)
            .build()
        client.log(listOf(event))
    }

    /**
     * Logs ad network and full ad load benchmarks
     * This logs AMZ, Ad Network, and Full Ad benchmarks
     * */
    override fun logAdNetworkAndFullAdLoad(requestTracker: AdUnitRequestTracker) {
        // Create a list of events appended with bidder, ad network and full ad load events
        val allEvents = mutableListOf<AnalyticsEvent>()
        // Bidder events come first, then the optional ad-network and full-load events, each
        // skipped when its duration is null; the list may be empty and is still passed to the
        // client.
        allEvents.addAll(createBidderEvents(requestTracker))
        createAdNetworkAdLoadEvent(requestTracker)?.let { allEvents.add(it) }
        createFullAdLoadEvent(requestTracker)?.let { allEvents.add(it) }

        // Log events
        client.log(allEvents)
    }

    /**
     * Logs full ad load to impression benchmark
     * This benchmark outlines the time from the ad load trigger to the generation of an impression
     *
     * Note: Nothing is logged when no impression duration was recorded
     * */
    override fun logFullAdLoadToImpression(requestTracker: AdUnitRequestTracker) {
        // With a null adImpressionDuration the whole block is skipped and nothing reaches the
        // client.
        requestTracker.adImpressionDuration?.let { impressionDuration ->
            val event = createEvent("benchmarks")
                .addId("app_benchmark")
                .addEventName("benchmark_fullAdLoadToImpressionTime")
                .addDuration(impressionDuration)
                .addAdUnitAlias(requestTracker.adUnitAlias)
                .addRequestKey(requestTracker.requestKey)
                .build(requestTracker.requestKey.sessionSamplingTicket)
            client.log(listOf(event))
        }
    }

    // Private helper methods

    private fun createBidderEvents(requestTracker: AdUnitRequestTracker): List<AnalyticsEvent> {
        return requestTracker.bidderDurations.map { (bidderType, duration) ->
            val benchmarkName = when (bidderType) {
                // This when has no else branch, so a new PWAdServerType value needs its own
                // benchmark name here.
                PWAdServerType.Amazon -> "benchmark_amzAdRequestTime"
            }
            createEvent("benchmarks")
                .addId("app_benchmark")
                .addEventName(benchmarkName)
                .addRequestKey(requestTracker.requestKey)
                .addAdUnitAlias(requestTracker.adUnitAlias)
                .addDuration(duration)
                .build(requestTracker.requestKey.sessionSamplingTicket)
        }
    }

    /**
     * Creates ad network ad load event from RequestTracker.
     */
    private fun createAdNetworkAdLoadEvent(requestTracker: AdUnitRequestTracker): AnalyticsEvent? {
        return requestTracker.adNetworkAdLoadDuration?.let { duration ->
            val adNetworkString = requestTracker.adNetworkType?.serverName ?: "bidding"
            createEvent("benchmarks")
                .addId("app_benchmark")
                .addEventName("benchmark_${adNetworkString}AdRequestTime")
                .addRequestKey(requestTracker.requestKey)
                .addAdUnitAlias(requestTracker.adUnitAlias)
                .addDuration(duration)
                .build(requestTracker.requestKey.sessionSamplingTicket)
        }
    }

    /**
     * Creates full ad load event from RequestTracker.
     */
    private fun createFullAdLoadEvent(requestTracker: AdUnitRequestTracker): AnalyticsEvent? {
        // Emits an event only when fullAdLoadDuration is set; otherwise it returns null and the
        // caller adds nothing.
        return requestTracker.fullAdLoadDuration?.let { duration ->
            createEvent("benchmarks")
                .addId("app_benchmark")
                .addEventName("benchmark_fullAdRequestTime")
                .addRequestKey(requestTracker.requestKey)
                .addAdUnitAlias(requestTracker.adUnitAlias)
                .addDuration(duration)
                .build(requestTracker.requestKey.sessionSamplingTicket)
        }
    }

    // Builder pattern helper methods

    private fun createEvent(type: String): MutableMap<String, Any> {
        // toMutableMap copies the snapshot, so keys added per event never leak into baseParams or
        // into other events.
        return baseParams.toMutableMap()
            .add("event_type", type)
            .also { map -> map.add("timestamp", synchronized(dateFormat) { dateFormat.format(Date()) }) }
    }

    /**
     * Overwrites any existing key, so a later call in the chain replaces a base parameter of the
     * same name.
     */
    private fun MutableMap<String, Any>.add(key: String, value: Any): MutableMap<String, Any> {
        this[key] = value
        return this
    }

    /**
     * The id is newUuid(prefix), so the same prefix still yields a distinct id for each event.
     */
    private fun MutableMap<String, Any>.addId(prefix: String) =
        add("id", newUuid(prefix))

    /**
     * Reads userId and hasIdfa when the event is built, so events made before configureBaseParams
     * get an empty uuid and false.
     */
    private fun MutableMap<String, Any>.addUserParams() =
        add("uuid", userId)
            .add("has_idfa", hasIdfa)

    private fun MutableMap<String, Any>.addEventName(eventName: String) =
        add("event_name", eventName)

    private fun MutableMap<String, Any>.addDuration(duration: Long) =
        add("duration", duration)

    private fun MutableMap<String, Any>.addAdUnitAlias(adUnitAlias: String) =
        add("ad_unit_alias", adUnitAlias)

    private fun MutableMap<String, Any>.addRequestKey(requestKey: RequestKey) =
        add("request_id", requestKey.requestId)
            .add("ramp_session_id", requestKey.sessionId)

    /**
     * A missing network type is reported as bidding, matching the fallback used for the ad-network
     * benchmark name.
     */
    private fun MutableMap<String, Any>.addAdSlotState(adSlotState: AdSlotState) =
        addAdUnitAlias(adSlotState.adUnitAlias)
            .add("network_type", adSlotState.adNetworkType?.serverName ?: "bidding")
            .add("ad_format", adSlotState.adMode.string)
            .add("size", adSlotState.adSize.toString())
            .add("refresh_cnt", adSlotState.refreshCount)
            .add("refresh_int", adSlotState.refreshInterval)

    /**
     * Session and ad request, response and impression events pass no ticket and get null; config
     * and benchmark events pass requestKey.sessionSamplingTicket.
     */
    private fun MutableMap<String, Any>.build(samplingTicket: Double? = null) =
        AnalyticsEvent(this, samplingTicket)

    /**
     * Converts screen orientation Int to string format.
     * Accepts configuration orientations (1, 2) and sensor screen orientations (6, 7).
     */
    private fun Int.toScreenOrientationString(): String {
        // Any other value, such as 0 or 3, maps to unknown.
        return when (this) {
            1, 7 -> "portrait"
            2, 6 -> "landscape"
            else -> VALUE_UNKNOWN
        }
    }

    /**
     * Gets app version name.
     */
    private fun Context.getVersionName(): String {
        Looper.getMainLooper()
        // Any failure, such as the package not being found, and a null versionName both give
        // unknown instead of throwing.
        return try {
            packageManager?.getPackageInfoCompat(packageName)?.versionName ?: VALUE_UNKNOWN
        } catch (_: Exception) {
            VALUE_UNKNOWN
        }
    }

    /**
     * Compatibility function to get PackageInfo across API levels.
     */
    private fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo {
        // From API 33 the flags overload takes a PackageInfoFlags object; older levels take the
        // plain int.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            @Suppress("DEPRECATION")
            getPackageInfo(packageName, flags)
        }
    }

    /**
     * Checks the availability of Google Advertising ID (IDFA)
     * Returns true if IDFA is available, false otherwise
     */
    private suspend fun hasIdfa(context: Context): Boolean {
        // getAdvertisingIdInfo blocks and is not allowed on the main thread, so it runs on the IO
        // dispatcher even though configureBaseParams calls it from Main.
        return withContext(Dispatchers.IO) {
            var result = false
            try {
                var id = AdvertisingIdClient.getAdvertisingIdInfo(context).id
                // An id equal to this literal is cleared to null, so it counts the same as no id
                // at all.
                if ("00000000-0000-0000-0000-000000000000" == id) id = null
                result = id != null
            } catch (_: Exception) {
                // IDFA not available
            }
            // Stays false when the lookup throws, which is how an unavailable advertising-id
            // service is reported.
            result
        }
    }

    /**
     * The constructor is private, so shared is the only instance and every caller adds to the same
     * baseParams.
     */
    companion object {

        private const val VALUE_UNKNOWN = "unknown"

        /**
         * Singleton instance of RampAnalyticsLogger
         */
        val shared = RampAnalyticsLogger()
    }
}
