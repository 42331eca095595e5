/*
 * Records a member's rating of a film, keeping the score as a Double next to the film.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class FilmRatingActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val film: FilmSummary,
    val rating: Double,
) : IAbstractActivity, java.io.Serializable
