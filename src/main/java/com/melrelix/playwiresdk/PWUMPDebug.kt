/*
 * Bundles UMP ConsentDebugSettings with a flag to reset stored consent; the nested builder
 * collects geography, test device ids and the reset flag, and build turns them into one
 * PWUMPDebug.
 */
package com.melrelix.playwiresdk

import android.content.Context
import com.google.android.ump.ConsentDebugSettings

/**
 * Debug settings applied to the UMP consent request.
 */
class PWUMPDebug internal constructor(
    internal val debugSettings: ConsentDebugSettings,
    internal val reset: Boolean
) {
    class PWUMPDebugBuilder(context: Context) {
        private var reset = false
        /**
         * Every chaining method mutates this one builder and returns this, so calls can be chained
         * in any order before build.
         */
        private val debugSettingsBuilder = ConsentDebugSettings.Builder(context)

        fun forcingEEALocation(): PWUMPDebugBuilder {
            // Both geography methods set the same setting, so whichever is called last wins.
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            return this
        }

        fun forcingNotEEALocation(): PWUMPDebugBuilder {
            debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
            return this
        }

        fun addTestDeviceHashedId(deviceId: String): PWUMPDebugBuilder {
            debugSettingsBuilder.addTestDeviceHashedId(deviceId)
            return this
        }

        /**
         * If set, the consent information is reset before consent is requested.
         */
        @Suppress("unused")
        fun resettingInfo(): PWUMPDebugBuilder {
            reset = true
            return this
        }

        /**
         * PWUMPManager reads reset before each consent request and clears stored consent when it
         * is true.
         */
        fun build(): PWUMPDebug {
            val debugSettings = debugSettingsBuilder.build()
            return PWUMPDebug(
                debugSettings, reset
            )
        }
    }
}
