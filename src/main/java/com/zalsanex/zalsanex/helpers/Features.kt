/*
 * Exposes feature switches that are read from Firebase Remote Config on every access, not cached.
 * The easter-egg flags compare a configured release instant with the current time. The
 * interstitial flag lets listed debug members bypass the remote switch.
 */
package com.zalsanex.zalsanex.helpers

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.zalsanex.zalsanex.helpers.remoteconfig.AdsConfig
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlin.time.Clock
import kotlin.time.Instant

object Features {
    val isHeartEyesEnabled: Boolean
        get() {
            val releaseDateString = Firebase.remoteConfig
                .getString("easter_egg_heart_eyes_release_date")
                .ifEmpty { "2025-04-11T12:00:00-07:00" }
            // The flag is on only once the current time is strictly past the instant. An empty key
            // falls back to the built-in default, and a string that fails to parse turns the flag
            // off instead of throwing.
            return runCatching {
                Instant.parse(releaseDateString) < Clock.System.now()
            }.getOrDefault(false)
        }

    val isClayFaceEnabled: Boolean
        get() {
            val releaseDateString = Firebase.remoteConfig
                .getString("easter_egg_clay_face_release_date")
                .ifEmpty { "2026-10-21T12:00:00-07:00" }
            return runCatching {
                Instant.parse(releaseDateString) < Clock.System.now()
            }.getOrDefault(false)
        }

    val isCliffBoothEnabled: Boolean
        get() {
            val releaseDateString = Firebase.remoteConfig
                .getString("easter_egg_cliff_booth_release_date")
                .ifEmpty { "2026-11-23T09:00:00-08:00" }
            return runCatching {
                Instant.parse(releaseDateString) < Clock.System.now()
            }.getOrDefault(false)
        }

    val bugoniaURL: String?
        get() {
            val url = Firebase.remoteConfig
                .getString("easter_egg_bugonia_url")
                .ifEmpty { null }
            return url
        }

    val isWerwulfEnabled: Boolean
        get() {
            val releaseDateString = Firebase.remoteConfig
                .getString("easter_egg_werwulf_release_date")
                .ifEmpty { "2026-11-24T09:00:00-08:00" }
            return runCatching {
                Instant.parse(releaseDateString) < Clock.System.now()
            }.getOrDefault(false)
        }

    /**
     * Debug users always see the interstitial ad regardless of remote-config state.
     */
    val isInterstitialAdsOnLaunchEnabled: Boolean
        get() {
            if (isAdsDebugUser(CurrentMemberManager.memberId)) return true
            return Firebase.remoteConfig.getBoolean("interstitial_ad_on_launch_enabled")
        }

    /**
     * A null member id is never a debug user, and AdsConfig.load() runs again on every call to
     * this check.
     */
    private fun isAdsDebugUser(memberId: String?): Boolean {
        if (memberId == null) return false
        val debugUsers = AdsConfig.load().debugUsers
        return memberId in debugUsers
    }
}
