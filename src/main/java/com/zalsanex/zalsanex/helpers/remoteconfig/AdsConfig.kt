/*
 * Decodes the JSON stored under one Firebase Remote Config key into a list of debug user strings.
 */
package com.zalsanex.zalsanex.helpers.remoteconfig

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class AdsConfig(
    @SerialName("debug_users") val debugUsers: List<String> = emptyList(),
) {
    companion object {
        private const val REMOTE_CONFIG_KEY = "ads_config"
        /**
         * Unknown JSON fields are skipped instead of failing the decode.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Any exception, such as malformed JSON, is logged and yields the empty default.
         */
        fun load(): AdsConfig = runCatching {
            val rawJson = Firebase.remoteConfig.getString(REMOTE_CONFIG_KEY)
            json.decodeFromString<AdsConfig>(rawJson)
        }.getOrElse { error ->
            Log.w("AdsConfig", "Failed to parse Remote Config: $error")
            AdsConfig()
        }
    }
}
