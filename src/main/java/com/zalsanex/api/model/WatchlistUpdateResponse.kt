/*
 * Wraps an optional VideoMessage, null when absent, for kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class WatchlistUpdateResponse(
    val videoMessage: VideoMessage? = null
) : java.io.Serializable
