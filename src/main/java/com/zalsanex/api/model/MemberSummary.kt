package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/** A succinct description of a Member. */
@Serializable
public data class MemberSummary(
    /** Identifier of the Member. */
    val id: String,
    /** The public username of this Member. */
    val username: String,
    /** The given name of the Member. */
    val givenName: String? = null,
    /** Family name of the Member. */
    val familyName: String? = null,
    /** The Member's display name. */
    val displayName: String,
    /** The Member's short name. */
    val shortName: String,
    /** The pronoun the Member has selected. */
    val pronoun: Pronoun? = null,
    /** Avatar image for this Member. */
    val avatar: Image? = null,
    /** The Member's role status. */
    @Serializable(MemberStatus.Serializer::class)
    val memberStatus: MemberStatus,
    /** Indicates that advertisements should be hidden from the Member's content. */
    val hideAdsInContent: Boolean,
    /** Indicates that the Member can publish stories. */
    val canPublishStories: Boolean,
    /** The Member's account status. */
    @Serializable(AccountStatus.Serializer::class)
    val accountStatus: AccountStatus,
    /** The Member's comment policy. */
    @Deprecated("This property is deprecated.")
    @Serializable(CommentPolicy.Serializer::class)
    val commentPolicy: CommentPolicy? = null,
    /** Indicates that advertisements should be hidden. */
    @Deprecated("This property is deprecated.")
    val hideAds: Boolean,
) : java.io.Serializable
