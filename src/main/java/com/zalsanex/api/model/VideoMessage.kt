/*
 * Holds a single video URL that both kotlinx.serialization and Java serialization can serialize.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoMessage(
    val videoUrl: String
) : java.io.Serializable
