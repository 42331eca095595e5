package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Represents an entry in the log for a TV season.
 *
 * @property season the summary details of the season.
 * @property commentable indicates whether viewers can comment on the related log entry.
 */
@Serializable
data class SeasonLogEntry(
    override val id: String,
    override val name: String,
    override val owner: MemberSummary,
    override val diaryDetails: DiaryDetails? = null,
    override val review: Review? = null,
    @Deprecated("This property is deprecated.") override val tags: List<String>? = null,
    override val tags2: List<Tag>,
    @Serializable(with = Instant.Serializer::class) override val whenCreated: Instant,
    @Serializable(with = Instant.Serializer::class) override val whenUpdated: Instant,
    override val rating: Double? = null,
    override val like: Boolean,
    override val commentable: Boolean,
    @Serializable(with = CommentPolicy.Serializer::class) override val commentPolicy: CommentPolicy? = null,
    override val links: List<Link>,
    @Serializable(with = KURLSerializer::class) override val posterPickerUrl: URL? = null,
    override val backdrop: Image? = null,
    override val backdropFocalPoint: Double? = null,
    @Serializable(with = KURLSerializer::class) override val backdropPickerUrl: URL? = null,
    override val targeting: List<String>? = null,
    @Serializable(with = PrivacyPolicy.Serializer::class) override val privacyPolicy: PrivacyPolicy,
    @Serializable(with = PrivacyPolicy.Serializer::class) override val configuredPrivacyPolicy: PrivacyPolicy? = null,
    val season: SeasonSummary
) : IProductionLogEntry, java.io.Serializable {
}
