package com.zalsanex.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.collections.List

/** A member together with their film contributor relationships. */
@Serializable
data class FilmContributorMemberRelationship(
    @SerialName("member") val member: MemberSummary? = null,
    @SerialName("relationships") val relationships: List<FilmContributorRelationship>? = null,
) : java.io.Serializable
