/*
 * Pairs a member with their film relationship; logEntry is optional and defaults to null when
 * absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class MemberFilmViewingRelationship(
    val member: MemberSummary,
    val relationship: FilmRelationship,
    val logEntry: LogEntrySummary? = null
) : java.io.Serializable
