/*
 * Applies privacy choices to Firebase Analytics and In-App Messaging. Construction turns
 * collection off and clears the user ID. Each apply call updates message suppression, consent and
 * collection; the ad consent types are always sent as denied, and only analytics storage follows
 * analyticsAllowed. Two fields carry state across calls: one stops the label from being reapplied
 * while analytics stays allowed, and the other makes a denial reset data only once.
 */
package com.zalsanex.zalsanex.services

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.inappmessaging.inAppMessaging
import com.zalsanex.zalsanex.helpers.applyAnalyticsUserLabel

/**
 * Wires Firebase consent (Analytics, Ad, and In-App Messaging collection) to PrivacyChoicesManager.
 */
public class FirebaseCollectionController(
    private val applyLabel: () -> Unit = { applyAnalyticsUserLabel() }
) : PrivacyChoicesManager.CollectionController {
    // Holds the analyticsAllowed value from the previous apply call, and starts false.
    private var analyticsEnabled = false
    private var cleared = false

    init {
        Firebase.analytics.setAnalyticsCollectionEnabled(false)
        Firebase.analytics.setUserId(null)
    }

    override fun apply(analyticsAllowed: Boolean, analyticsDenied: Boolean) {
        if (!analyticsAllowed) {
            // Suppress In-App Messaging messages.
            Firebase.inAppMessaging.setMessagesSuppressed(true)
        }

        if (!analyticsAllowed) {
            // Analytics is disabled before the consent update.
            Firebase.analytics.setAnalyticsCollectionEnabled(false)
        }

        Firebase.analytics.setConsent(
            mapOf(
                FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to
                        if (analyticsAllowed) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED,
                FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
                FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.DENIED,
                FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.DENIED
            )
        )

        // Stays reset-once until the label is next applied, which sets cleared back to false.
        if (analyticsDenied && !cleared) {
            Firebase.analytics.resetAnalyticsData()
            cleared = true
        }

        // Only apply label when analytics has just become allowed
        val skipLabel = !analyticsAllowed || analyticsEnabled
        analyticsEnabled = analyticsAllowed
        if (!skipLabel) {
            cleared = false
            applyLabel()
        }

        // Analytics collection is set last, after the consent update.
        Firebase.analytics.setAnalyticsCollectionEnabled(analyticsAllowed)
    }
}
