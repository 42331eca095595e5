/*
 * Holds an optional count of subscription days remaining, null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class AppleIAPSubscription(
    val subscriptionDaysRemaining: Int? = null
) : java.io.Serializable
