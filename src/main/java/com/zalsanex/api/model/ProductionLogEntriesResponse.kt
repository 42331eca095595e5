/*
 * Holds a list of ProductionLogEntry items with optional next and itemCount values.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Decoding requires items, while next and itemCount default to null when absent.
 */
@Serializable
data class ProductionLogEntriesResponse(
    val next: String? = null,
    val items: List<ProductionLogEntry>,
    val itemCount: Int? = null
) : java.io.Serializable
