/*
 * Holds one user's recorded relationship to a season: watched, liked and watchlist flags with
 * optional timestamps, ratings, lists of draft, review and diary-entry strings, privacy settings,
 * an optional note and image choices. It fills the IProductionRelationship contract and can be
 * encoded through kotlinx.serialization or Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Nullable properties default to null and may be absent from decoded input; every non-defaulted
 * property must be present, or decoding fails.
 */
@Serializable
public data class SeasonRelationship(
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
