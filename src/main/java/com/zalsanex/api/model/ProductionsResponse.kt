/*
 * Wraps a list of productions in one response object, serializable by kotlinx and java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class ProductionsResponse(
    val productions: List<Production>
) : java.io.Serializable
