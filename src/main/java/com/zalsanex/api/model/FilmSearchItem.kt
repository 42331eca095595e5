/*
 * Holds one film search hit, pairing its score with the film summary.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class FilmSearchItem(
    override val score: Double,
    val film: FilmSummary,
) : IAbstractSearchItem, java.io.Serializable
