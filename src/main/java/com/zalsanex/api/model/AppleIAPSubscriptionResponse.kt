/*
 * Pairs an AppleIAPSubscription payload with a list of messages, and both field types must also be
 * serializable.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class AppleIAPSubscriptionResponse(
    val data: AppleIAPSubscription,
    val messages: List<AppleIAPSubscriptionMessage>,
) : java.io.Serializable
