/*
 * Immutable item record, serializable via kotlinx.serialization and java.io, pairing display
 * fields with a found flag and action URL.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class TreasureHuntItem(
    val locationHint: String,
    val name: String,
    val image: Image,
    val found: Boolean,
    val itemId: String? = null,
    val nonce: String? = null,
    val token: String? = null,
    val actionUrl: String,
) : java.io.Serializable
