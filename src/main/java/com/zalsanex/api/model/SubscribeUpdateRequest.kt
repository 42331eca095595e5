package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable

/**
 * Request to update a Subscription Request.
 */
@Serializable
public data class SubscribeUpdateRequest(
    val subscribed: Nullable<Boolean>,
) : java.io.Serializable
