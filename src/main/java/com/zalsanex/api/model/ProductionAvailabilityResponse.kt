/*
 * Lists production availability entries; items defaults to null when the field is absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ProductionAvailabilityResponse(
    val items: List<ProductionAvailability>? = null,
) : java.io.Serializable
