package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * A paginated response containing a list of Zalsanex members.
 */
@Serializable
data class MembersResponse(
    /** A cursor token to retrieve the next page of results. */
    val next: String? = null,

    /** The list of member summary objects. */
    val items: List<MemberSummary>,

    val itemCount: Int? = null,
) : java.io.Serializable
