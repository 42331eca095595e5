/*
 * Holds an optional list of Genre items, defaulting to null when absent.
 */
package com.zalsanex.api.model

import kotlin.collections.List

@kotlinx.serialization.Serializable
public data class GenresResponse(
    public val items: List<Genre>? = null,
) : java.io.Serializable
