/*
 * Holds one integer like count; the property name is its serialized key.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeStatisticsCounts(
    val likes: Int
) : java.io.Serializable
