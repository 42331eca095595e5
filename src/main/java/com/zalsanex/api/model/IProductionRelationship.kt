/*
 * The viewer's state toward one production as read-only properties: watched, liked, watchlist and
 * log-entry flags with their nullable timestamps, ratings, custom artwork, a private note, and
 * lists of diary entry, review and draft strings. Sealed, so implementations stay in this package.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlin.collections.List

/**
 * Describes the details of an interaction between the viewer and a production.
 */
sealed interface IProductionRelationship {
    val watched: Boolean
    val whenWatched: Instant?
    val rewatched: Boolean
    val liked: Boolean
    val whenLiked: Instant?
    val rating: Double?
    val favorited: Boolean
    val inWatchlist: Boolean
    val whenAddedToWatchlist: Instant?
    val logEntriesLiked: Boolean
    val logEntriesWhenLiked: Instant?
    val logEntriesRating: Double?
    val customPoster: Image?
    val backdrop: Image?
    val backdropFocalPoint: Double?
    val derivedRating: Boolean
    val privateNote: PrivateNote?
    val whenCompletedInWatchlist: Instant?
    val owned: Boolean?
    val diaryEntries: List<String>
    val reviews: List<String>
    val drafts: List<String>
    val privacyPolicy: PrivacyPolicy
}
