/*
 * Request model with two optional relationship flags, liked and subscribed, each defaulting to
 * null and serializable through both kotlinx and java.io.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable

@Serializable
public data class ListRelationshipUpdateRequest(
    val liked: Nullable<Boolean>? = null,
    val subscribed: Nullable<Boolean>? = null,
) : java.io.Serializable
