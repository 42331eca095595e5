/*
 * Request body holding one flag for watchlist membership, serializable by kotlinx and by Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class WatchlistUpdateRequest(
    val inWatchlist: Boolean,
) : java.io.Serializable
