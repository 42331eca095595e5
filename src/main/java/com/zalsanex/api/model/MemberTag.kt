package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * A tag a member has used, with how often it was used on each kind of item.
 */
@Serializable
data class MemberTag(
    @Deprecated("This property is deprecated.") val tag: String? = null,
    val code: String,
    val displayTag: String,
    val counts: Counts,
) : java.io.Serializable {
    /**
     * All five counts are required and have no defaults; a payload missing one fails to decode.
     */
    @Serializable
    data class Counts(
        val films: Int,
        val logEntries: Int,
        val diaryEntries: Int,
        val reviews: Int,
        val lists: Int,
    ) : java.io.Serializable
}
