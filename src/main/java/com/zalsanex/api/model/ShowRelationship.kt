/*
 * Holds one relationship to a show as an immutable value: watch, like, favourite and watchlist
 * state with timestamps, ratings, written content, privacy settings and custom images, all exposed
 * through IProductionRelationship.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * When kotlinx.serialization decodes this class, a property with a null default may be absent from
 * the input, but a property without a default, such as watched or drafts, must be present or
 * decoding fails.
 */
@Serializable
data class ShowRelationship(
    override val watched: Boolean,
    override val whenWatched: Instant? = null,
    override val liked: Boolean,
    override val whenLiked: Instant? = null,
    override val favorited: Boolean,
    override val owned: Boolean? = null,
    override val inWatchlist: Boolean,
    override val whenAddedToWatchlist: Instant? = null,
    override val whenCompletedInWatchlist: Instant? = null,
    override val rating: Double? = null,
    override val derivedRating: Boolean,
    override val drafts: List<String>,
    override val reviews: List<String>,
    override val diaryEntries: List<String>,
    override val rewatched: Boolean,
    override val logEntriesRating: Double? = null,
    override val logEntriesLiked: Boolean,
    override val logEntriesWhenLiked: Instant? = null,
    override val privacyPolicy: PrivacyPolicy,
    override val privateNote: PrivateNote? = null,
    override val customPoster: Image? = null,
    override val backdrop: Image? = null,
    override val backdropFocalPoint: Double? = null,
) : IProductionRelationship, java.io.Serializable
