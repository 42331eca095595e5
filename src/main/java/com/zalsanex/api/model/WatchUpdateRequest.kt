/*
 * Request body holding one flag for the watched state, serializable by kotlinx and by Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class WatchUpdateRequest(
    val watched: Boolean,
) : java.io.Serializable
