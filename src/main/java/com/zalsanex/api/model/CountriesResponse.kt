/*
 * Wraps a list of countries; items stays null when the payload omits it.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class CountriesResponse(
    val items: List<Country>? = null
) : java.io.Serializable
