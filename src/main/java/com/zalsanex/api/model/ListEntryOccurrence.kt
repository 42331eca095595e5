/*
 * Pairs a rank with a film ID; kotlinx.serialization and Java serialization can both handle it.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ListEntryOccurrence(
    val rank: Int,
    val filmId: String,
) : java.io.Serializable
