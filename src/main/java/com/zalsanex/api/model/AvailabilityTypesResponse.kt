/*
 * Wraps availability types; an absent items field decodes to null, not an empty list.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class AvailabilityTypesResponse(
    val items: List<AvailabilityType>? = null,
) : java.io.Serializable
