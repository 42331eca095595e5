/*
 * Collects UMP debug options through a chained builder: each call either updates a library
 * ConsentDebugSettings.Builder or sets a reset flag. build() turns both into one PWUMPDebug, whose
 * settings and reset flag PWUMPManager reads when it requests consent.
 */
package com.melrelix.playwiresdk.consent

import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
import com.google.android.ump.ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA

class PWUMPDebug(internal val debugSettings: ConsentDebugSettings,
                  internal val reset: Boolean) {
    class PWUMPDebugBuilder(context: Context) {
        private val debugSettingsBuilder = ConsentDebugSettings.Builder(context)
        /**
         * Kept apart from the library settings because the reset is applied to stored consent
         * information, not to the request.
         */
        private var reset = false
        /**
         * This and forcingNotEEALocation set the same geography, so the later call decides.
         */
        fun forcingEEALocation(): PWUMPDebugBuilder {
            debugSettingsBuilder.setDebugGeography(DEBUG_GEOGRAPHY_EEA)
            return this
        }

        fun forcingNotEEALocation(): PWUMPDebugBuilder {
            debugSettingsBuilder.setDebugGeography(DEBUG_GEOGRAPHY_NOT_EEA)
            return this
        }

        fun addTestDeviceHashedId(deviceId: String): PWUMPDebugBuilder {
            debugSettingsBuilder.addTestDeviceHashedId(deviceId)
            return this
        }

        fun resettingInfo(): PWUMPDebugBuilder {
            reset = true
            return this
        }

        fun build(): PWUMPDebug {
            return PWUMPDebug(debugSettingsBuilder.build(), reset)
        }
    }
}
