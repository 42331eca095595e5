/*
 * Request for updating a review's liked and subscribed settings, where each field wraps its
 * Boolean in Nullable and defaults to null when omitted.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable

@KSerializable
data class ReviewRelationshipUpdateRequest(
    val liked: Nullable<Boolean>? = null,
    val subscribed: Nullable<Boolean>? = null,
) : Serializable
