/*
 * Holds one member's activity totals at a creation instant, exposed through IAbstractActivity, for
 * both kotlinx and Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * The member and creation time are required; every count defaults to null, so decoding input that
 * lacks a count leaves it null rather than failing.
 */
@Serializable
data class CombinedPersonActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val id                : String? = null,
    val reviewLikes       : Int?    = null,
    val listLikes         : Int?    = null,
    val storyLikes        : Int?    = null,
    val reviewComments    : Int?    = null,
    val listComments      : Int?    = null,
    val storyComments     : Int?    = null,
    val follows           : Int?    = null,
    val filmLikes         : Int?    = null,
    val filmRatings       : Int?    = null,
    val filmWatches       : Int?    = null,
    val filmsWatchlisted  : Int?    = null
) : IAbstractActivity, java.io.Serializable
