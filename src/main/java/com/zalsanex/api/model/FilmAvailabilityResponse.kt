/*
 * Wraps an optional list of availability entries; an absent field decodes to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class FilmAvailabilityResponse(
  val items: List<ProductionAvailability>? = null,
) : java.io.Serializable
