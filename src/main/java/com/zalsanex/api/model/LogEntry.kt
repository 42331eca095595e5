/*
 * Holds one immutable log entry tying a member to a film, and can be encoded both with
 * kotlinx.serialization and with Java serialization. Nullable properties default to null, so they
 * may be absent when decoding. Properties without defaults must be present. Both URL properties go
 * through KURLSerializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * The deprecated tags list may be null, but tags2 has no default and must always be supplied.
 */
@Serializable
data class LogEntry(
    val id: String,
    val name: String,
    val owner: MemberSummary,
    val film: FilmSummary,
    val diaryDetails: DiaryDetails? = null,
    val review: Review? = null,
    @Deprecated("This property is deprecated.")
    val tags: List<String>? = null,
    val tags2: List<Tag>,
    val whenCreated: Instant,
    val whenUpdated: Instant,
    val rating: Double? = null,
    val like: Boolean,
    val commentable: Boolean,
    val commentPolicy: CommentPolicy? = null,
    val links: List<Link>,
    @Serializable(with = KURLSerializer::class)
    val posterPickerUrl: URL? = null,
    @Serializable(with = KURLSerializer::class)
    val backdropPickerUrl: URL? = null,
    val backdrop: Image? = null,
    val backdropFocalPoint: Double? = null,
    val targeting: List<String>? = null,
    val privacyPolicy: PrivacyPolicy,
    val configuredPrivacyPolicy: PrivacyPolicy? = null
) : java.io.Serializable
