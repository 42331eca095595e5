/*
 * Bundles three required strings, serializable by both kotlinx.serialization and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class GoogleBillingSubscriptionRequest(
    val packageName: String,
    val subscriptionId: String,
    val purchaseToken: String
) : java.io.Serializable
