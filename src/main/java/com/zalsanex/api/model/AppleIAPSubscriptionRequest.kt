/*
 * Wraps a single receipt token string, serializable both by kotlinx.serialization and by Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class AppleIAPSubscriptionRequest(
    val receiptToken: String,
) : java.io.Serializable
