/*
 * Holds a required list of member-film relationships, plus optional next and itemCount values that
 * default to null when absent.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

@Serializable
data class MemberFilmRelationshipsResponse(
    val next: String? = null,
    val items: List<MemberFilmRelationship>,
    val itemCount: Int? = null
) : java.io.Serializable
