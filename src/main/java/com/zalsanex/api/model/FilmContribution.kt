/*
 * Carries one film contribution, serializable by both kotlinx.serialization and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * characterName may be absent when decoding and then defaults to null.
 */
@Serializable
data class FilmContribution(
    val type: ContributionType,
    val film: FilmSummary,
    val characterName: String? = null,
    val containsSpoilers: Boolean
): java.io.Serializable
