package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * API response for fetching production relationships info.
 */
@Serializable
data class ProductionRelationshipsResponse(
    val productionRelationships: List<ProductionRelationship>,
) : java.io.Serializable
