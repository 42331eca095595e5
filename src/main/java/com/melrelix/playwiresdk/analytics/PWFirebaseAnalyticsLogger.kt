package com.melrelix.playwiresdk.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * Sends analytics events using the developer's Firebase SDK
 */
class PWFirebaseAnalyticsLogger(private val context: Context): PWAnalyticsLoggerInterface {
    /**
     * Evaluated on every read, so it reflects Firebase apps initialized after this logger was
     * built.
     */
    override val isLoggingEnabled: Boolean
        // Logging is enabled if a default Firebase app is present
        get() = FirebaseApp.getApps(context).any { it.isDefaultApp }

    override fun log(name: String, parameters: Map<String, Any?>?) {
        // A null map sends the event with no parameters rather than an empty bundle.
        Firebase.analytics.logEvent(name, parameters?.let {
            val bundle = Bundle()
            // Every value is stored as its string form, so a null value becomes the text "null".
            it.forEach { (param, valUntyped) ->
                bundle.putString(param, valUntyped.toString())
            }
            bundle
        })
    }
}
