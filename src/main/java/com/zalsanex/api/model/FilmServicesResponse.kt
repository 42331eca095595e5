/*
 * Wraps a service list; items stays null when the field is absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class FilmServicesResponse(
    val items: List<Service>? = null,
) : java.io.Serializable
