/*
 * Pairs a member summary with that member's season relationship, serializable through kotlinx and
 * Java.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class MemberSeasonRelationship(
    override val member: MemberSummary,
    val relationship: SeasonRelationship
) : IMemberProductionRelationship, java.io.Serializable
