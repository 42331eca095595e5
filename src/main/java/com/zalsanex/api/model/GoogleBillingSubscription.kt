/*
 * Carries an optional count of remaining subscription days; it defaults to null and can be
 * serialized by kotlinx or Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class GoogleBillingSubscription(
    val subscriptionDaysRemaining: Int? = null,
) : java.io.Serializable
