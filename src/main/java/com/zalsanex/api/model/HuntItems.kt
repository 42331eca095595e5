/*
 * Wraps an optional item list; an absent field deserializes to null.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class HuntItems(
    val huntItems: List<TreasureHuntItem>? = null
): java.io.Serializable{
}
