/*
 * Wraps one string id, serializable through both kotlinx.serialization and java.io.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeIdentifier(
    val id: String
) : java.io.Serializable
