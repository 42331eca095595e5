package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A null items list means the field was absent from the payload; it is not turned into an empty
 * list.
 */
@Serializable
data class FilmAvailabilityResponse(
  val items: List<FilmAvailability>? = null,
) : java.io.Serializable
