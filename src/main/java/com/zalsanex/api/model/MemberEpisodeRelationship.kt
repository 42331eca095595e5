/*
 * Pairs a member summary with that member's episode relationship, serializable through both
 * kotlinx.serialization and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
public data class MemberEpisodeRelationship(
    override val member: MemberSummary,
    val relationship: EpisodeRelationship,
) : IMemberProductionRelationship, java.io.Serializable
