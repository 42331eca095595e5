/*
 * Holds one activity entry that groups counts of likes, comments and follows by target kind, with
 * the member and creation time it overrides from IAbstractActivity.
 */
package com.zalsanex.api.model

/**
 * Every field after whenCreated defaults to null, so a field missing from the input decodes as
 * null, not zero.
 */
@kotlinx.serialization.Serializable
public data class CombinedIncomingActivity(
    override val member: com.zalsanex.api.model.MemberSummary,
    override val whenCreated: com.zalsanex.api.support.Instant,
    val id: kotlin.String? = null,
    val reviewLikes: kotlin.Int? = null,
    val listLikes: kotlin.Int? = null,
    val storyLikes: kotlin.Int? = null,
    val reviewComments: kotlin.Int? = null,
    val listComments: kotlin.Int? = null,
    val storyComments: kotlin.Int? = null,
    val follows: kotlin.Int? = null
) : com.zalsanex.api.model.IAbstractActivity, java.io.Serializable
