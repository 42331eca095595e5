package com.zalsanex.zalsanex.services.crashreporting

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.net.URI

/**
 * Thin facade over Firebase Crashlytics that degrades to a no-op when Crashlytics is not
 * started or unavailable.
 *
 * Messages, custom values and exceptions are scrubbed of URLs to arbitrary hosts, emails,
 * credentials and tokens before being handed to Crashlytics (see [CrashReportScrubber]).
 * The user ID is blanked.
 */
object CrashReporter {
    private const val TAG = "CrashReporter"
    private const val PREFS = "crash_reporting"
    private const val KEY_PURGED_LEGACY_REPORTS = "purged_legacy_reports_v1"

    /** Directories under the app's files dir where Crashlytics may have stored reports. */
    private val CRASHLYTICS_STORE_DIRS = listOf(
        ".crashlytics.v3",
        ".com.google.firebase.crashlytics",
        ".com.google.firebase.crashlytics-ndk",
        ".com.google.firebase.crashlytics.files.v1",
        ".com.google.firebase.crashlytics.files.v2",
    )

    private var started = false

    /**
     * Removes crash reports gathered by older app versions, once per install. See
     * [CRASHLYTICS_STORE_DIRS]. Failures are logged and otherwise ignored.
     */
    fun purgeReportsFromOlderVersions(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // The flag is written only after the loop. If a deletion throws, the purge runs again
            // on the next launch.
            if (prefs.getBoolean(KEY_PURGED_LEGACY_REPORTS, false)) return
            CRASHLYTICS_STORE_DIRS.forEach { File(context.filesDir, it).deleteRecursively() }
            prefs.edit().putBoolean(KEY_PURGED_LEGACY_REPORTS, true).apply()
        } catch (e: Exception) {
            Log.w(TAG, "Couldn't remove crash reports from older versions", e)
        }
    }

    /** Configures crash reporting. Only the first call has an effect. */
    fun start(context: Context) {
        if (started) return
        // Set before Crashlytics is looked up, so a failed lookup is not retried by later start
        // calls.
        started = true

        // Kept hosts are set even when Crashlytics turns out to be unavailable. A null URI host is
        // dropped by setOfNotNull.
        CrashReportScrubber.keptUrlHosts = setOfNotNull(
            runCatching { URI("https://api.films.example").host }.getOrNull(),
            "api.films.example",
            "st.films.example",
        )

        val crashlytics = crashlyticsOrNull(context) ?: return

        crashlytics.setUserId("")
        crashlytics.setCrashlyticsCollectionEnabled(true)

        // Hand a scrubbed copy of the crashing exception to the previous handler. When
        // scrubbing changed it, the original is still written to the local log.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is captured first so the crash is still passed on. With no previous
        // handler, nothing further happens.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            val scrubbed = runCatching { CrashReportScrubber.scrub(throwable) }
                .getOrDefault(throwable)
            // Identity check: scrub returns the same instance when nothing changed.
            if (scrubbed !== throwable) {
                Log.e(TAG, "FATAL EXCEPTION: ${thread.name}", throwable)
            }
            defaultHandler?.uncaughtException(thread, scrubbed)
        }
    }

    fun recordException(throwable: Throwable) {
        getCrashlytics()?.recordException(CrashReportScrubber.scrub(throwable))
    }

    fun log(message: String) {
        getCrashlytics()?.log(CrashReportScrubber.scrub(message))
    }

    fun setCustomKey(key: String, value: String) {
        getCrashlytics()?.setCustomKey(key, CrashReportScrubber.scrub(value))
    }

    fun setMemberType(memberType: String) {
        // This value is not scrubbed.
        getCrashlytics()?.setCustomKey("member_type", memberType)
    }

    /**
     * Calls made before start are dropped.
     */
    private fun getCrashlytics(): FirebaseCrashlytics? = if (started) {
        runCatching { FirebaseCrashlytics.getInstance() }.getOrNull()
    } else {
        null
    }

    /** Initializes Firebase and returns Crashlytics, or null when it is unavailable. */
    private fun crashlyticsOrNull(context: Context): FirebaseCrashlytics? = try {
        FirebaseApp.initializeApp(context)
        FirebaseCrashlytics.getInstance()
    } catch (e: Exception) {
        Log.w(TAG, "Crashlytics unavailable", e)
        null
    }
}
