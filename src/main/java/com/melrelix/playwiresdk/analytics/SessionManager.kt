/*
 * Keeps a user ID and a time-limited session in SharedPreferences and builds request keys from
 * them. Stored values are read once at construction and then cached in fields. Each request key
 * reuses the session if it began within the last 30 minutes. Otherwise a new session ID, start
 * time and random sampling ticket are created, persisted and logged. The timeout counts from the
 * session's start, not from its last use, and without preferences the state lives only in this
 * instance.
 */
package com.melrelix.playwiresdk.analytics

import android.content.Context
import android.content.SharedPreferences
import com.melrelix.playwiresdk.newUuid
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger

/**
 * A manager for user and session metadata.
 */
class SessionManager(context: Context) : RequestKeyProvider {
    companion object {
        private const val PREFERENCES = "playwire_prefs"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_SESSION_ID = "session_id"
        private const val KEY_SESSION_START_TIME = "session_start_time"
        private const val KEY_SESSION_SAMPLING_TICKET = "session_sampling_ticket"

        /**
         * The session timeout.
         */
        private const val SESSION_TIMEOUT_MS = 1000 * 60 * 30 // 30 minutes in milliseconds
    }

    private var prefs: SharedPreferences? = null
    private var userId: String? = null
    private var sessionId: String? = null
    private var sessionStartTime: Long? = null
    private var sessionSamplingTicket: Double = 0.0


    init {
        // avoid throwing an exception if prefs are unavailable.
        val preferences = try {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        } catch (e: Exception) {
            null
        }

        prefs = preferences
        userId = preferences?.getString(KEY_USER_ID, null)
        sessionId = preferences?.getString(KEY_SESSION_ID, null)
        // A stored 0 is treated as missing, so a session with no start time counts as expired.
        sessionStartTime = preferences?.getLong(KEY_SESSION_START_TIME, 0)
            ?.takeIf { it != 0L }
        // The ticket is stored as a Float, so a value read back in a later instance has less
        // precision than the Double from Math.random.
        sessionSamplingTicket = preferences?.getFloat(KEY_SESSION_SAMPLING_TICKET, 0.0f)
            ?.takeIf { it != 0.0f }
            ?.toDouble() ?: 0.0

    }
    

    /**
     * Build a new request key with a unique request ID
     */
    override fun newRequestKey(): RequestKey {
        val requestId = newUuid("app_request")
        return RequestKey(
            requestId = requestId,
            sessionId = getSessionId(),
            sessionSamplingTicket = sessionSamplingTicket
        )
    }

    fun getUserId(): String {
        // Return existing user ID if we have one
        val cachedUserId = userId
        if (cachedUserId != null) {
            return cachedUserId
        }

        // Generate a new user ID
        val newUserId = newUuid("app_user")
        userId = newUserId
        
        // Try to save to persistent storage, but ignore failures
        prefs?.let {
            // commit writes synchronously, and its Boolean result is ignored, so a failed write
            // only means a different user ID in a later instance.
            it.edit()
                .putString(KEY_USER_ID, newUserId)
                .commit()
        }
        
        return newUserId
    }

    private fun getSessionId(): String {
        val sessionId = getValidSessionId()
        if (sessionId != null) {
            return sessionId
        }

        val newSessionId = generateNewSessionId()
        // Logging happens only here, when a session is actually created, not when a stored one is
        // reused.
        RampAnalyticsLogger.shared.logSessionStart(newSessionId)
        return newSessionId
    }

    private fun getValidSessionId(): String? {
        val sessionId = sessionId ?: return null
        val startTime = sessionStartTime ?: return null
        
        val currentTime = System.currentTimeMillis()
        val elapsed = currentTime - startTime
        
        // Example: a session started at 0 ms and checked at 1,800,001 ms has elapsed above
        // 1,800,000, so it is dropped; exactly 1,800,000 still counts as valid.
        return if (elapsed > SESSION_TIMEOUT_MS) {
            null
        } else {
            sessionId
        }
    }

    private fun generateNewSessionId(): String {
        val newSessionId = newUuid("app_session")
        val currentTime = System.currentTimeMillis()
        
        sessionId = newSessionId
        sessionStartTime = currentTime
        // The ticket is renewed only with a new session, so every request in one session shares
        // it.
        sessionSamplingTicket = Math.random()
        
        // Try to save to persistent storage, but ignore failures
        prefs?.let {
            it.edit()
                .putString(KEY_SESSION_ID, newSessionId)
                .putLong(KEY_SESSION_START_TIME, currentTime)
                .putFloat(KEY_SESSION_SAMPLING_TICKET, sessionSamplingTicket.toFloat())
                .commit()
        }
        
        return newSessionId
    }
}
