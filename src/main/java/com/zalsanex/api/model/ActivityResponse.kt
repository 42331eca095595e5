/*
 * Decoding fails without items, while next and itemCount default to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ActivityResponse(
  val next: kotlin.String? = null,
        val items: kotlin.collections.List<com.zalsanex.api.model.AbstractActivity>,
  val itemCount: kotlin.Int? = null
) : java.io.Serializable
