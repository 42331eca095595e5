/*
 * Records a member liking a film, and can be serialized by both kotlinx.serialization and Java
 * serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class FilmLikeActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val film: FilmSummary,
) : IAbstractActivity, java.io.Serializable
