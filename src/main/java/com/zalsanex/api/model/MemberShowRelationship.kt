/*
 * Pairs a member summary with its show relationship, serializable by kotlinx and Java
 * serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@Serializable
data class MemberShowRelationship(
    override val member: MemberSummary,
    val relationship: ShowRelationship,
) : IMemberProductionRelationship, java.io.Serializable
