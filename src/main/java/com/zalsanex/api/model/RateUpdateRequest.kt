/*
 * Serializable request body carrying one rating wrapped in Nullable.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable

@Serializable
data class RateUpdateRequest(
    val rating: Nullable<Double>,
) : java.io.Serializable
