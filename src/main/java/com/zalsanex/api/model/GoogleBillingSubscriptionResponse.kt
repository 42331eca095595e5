/*
 * Pairs one subscription record with a list of messages; both are required and serializable by
 * both mechanisms.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class GoogleBillingSubscriptionResponse(
    val data: GoogleBillingSubscription,
    val messages: List<GoogleBillingSubscriptionMessage>
) : java.io.Serializable
