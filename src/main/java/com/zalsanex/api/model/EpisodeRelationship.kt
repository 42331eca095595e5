/*
 * Holds one user's relationship with an episode: watched, liked, favorited, owned and watchlist
 * flags with optional timestamps, a rating, string lists of drafts, reviews and diary entries, and
 * optional poster and backdrop overrides, all exposed through IProductionRelationship.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Nullable properties default to null, so decoding may leave them out; the Booleans, the three
 * lists and privacyPolicy have no defaults and must be present.
 */
@Serializable
public data class EpisodeRelationship(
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
