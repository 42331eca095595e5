/*
 * A member's log entry on a film as read-only properties: owner, optional diary details and
 * review, tags, rating, like, privacy and comment settings, picker URLs and links. Sealed, so
 * implementations stay in this package.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant

import java.net.URL
import kotlin.collections.List

/**
 * Describes the log entry for a film.
 */
sealed interface IProductionLogEntry {
    val id: String
    val owner: MemberSummary
    val name: String

    val whenCreated: Instant


    val diaryDetails: DiaryDetails?
    val review: Review?
    @Deprecated(
        "This property is deprecated.",
    )
    val tags: List<String>?
    val tags2: List<Tag>

    val rating: Double?
    val like: Boolean
       
    val privacyPolicy: PrivacyPolicy
    /**
     * Nullable, unlike privacyPolicy above, so an entry may have no configured policy.
     */
    val configuredPrivacyPolicy: PrivacyPolicy?

    val backdrop: Image?
    val backdropFocalPoint: Double?
    val backdropPickerUrl: URL?
    val posterPickerUrl: URL?

    val targeting: List<String>?
    val commentPolicy: CommentPolicy?
    val commentable: Boolean
    val whenUpdated: Instant
    
    val links: List<Link>
}
