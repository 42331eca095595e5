package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A member's viewing of a production, as MemberFilmViewingRelationship is for a film.
 */
@Serializable
data class MemberProductionViewingRelationship(
    val member: MemberSummary,
    val relationship: ProductionRelationship,
    val logEntry: LogEntrySummary? = null,
) : java.io.Serializable
