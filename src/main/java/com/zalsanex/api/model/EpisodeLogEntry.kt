/*
 * Holds one member's log entry for a single episode as an immutable value that
 * kotlinx.serialization can encode and decode, and that Java serialization can also handle. It
 * fills in every IProductionLogEntry property and adds the episode summary, so code written
 * against that interface can use it alongside other entry kinds.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * When decoding, nullable properties that default to null may be missing from the input.
 * Properties without a default, such as id, tags2, like, links, privacyPolicy and episode, must be
 * present. java.net.URL has no built-in kotlinx serializer, so the URL fields are handled by
 * KURLSerializer.
 */
@Serializable
data class EpisodeLogEntry(
    override val id: String,
    override val name: String,
    override val owner: MemberSummary,
    override val diaryDetails: DiaryDetails? = null,
    override val review: Review? = null,
    @Deprecated("This property is deprecated.") override val tags: List<String>? = null,
    override val tags2: List<Tag>,
    override val whenCreated: Instant,
    override val whenUpdated: Instant,
    override val rating: Double? = null,
    override val like: Boolean,
    override val commentable: Boolean,
    override val commentPolicy: CommentPolicy? = null,
    override val links: List<Link>,
    @Serializable(with = KURLSerializer::class)
    override val posterPickerUrl: URL? = null,
    override val backdrop: Image? = null,
    override val backdropFocalPoint: Double? = null,
    @Serializable(with = KURLSerializer::class)
    override val backdropPickerUrl: URL? = null,
    override val targeting: List<String>? = null,
    override val privacyPolicy: PrivacyPolicy,
    override val configuredPrivacyPolicy: PrivacyPolicy? = null,
    val episode: EpisodeSummary
) : IProductionLogEntry, java.io.Serializable
