/*
 * Pairs a genre id with its name; both are required when decoded.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Genre(
    val id: String,
    val name: String,
) : java.io.Serializable
