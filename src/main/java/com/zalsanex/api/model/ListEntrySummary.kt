/*
 * Holds a film with an optional rank, which is null when absent from decoded input.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ListEntrySummary(
    val rank: Int? = null,
    val film: FilmSummary,
) : java.io.Serializable
