/*
 * Film counterpart of the episode pairing: the same member field, but holding a film relationship
 * instead.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
public data class MemberFilmRelationship(
    override val member: MemberSummary,
    val relationship: FilmRelationship,
) : IMemberProductionRelationship, java.io.Serializable
