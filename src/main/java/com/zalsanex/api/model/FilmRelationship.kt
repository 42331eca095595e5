/*
 * Holds one user's relationship to a film as an immutable value that kotlinx.serialization can
 * encode and decode, which is also marked for Java serialization and exposes each field as an
 * IProductionRelationship override.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Nullable properties default to null, so their keys may be missing from decoded input; non-null
 * ones without defaults, such as watched, drafts and privacyPolicy, must be present or decoding
 * fails. The SerialName on privacyPolicy matches the property name, so its key is unchanged.
 */
@Serializable
data class FilmRelationship(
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
    @SerialName("privacyPolicy") override val privacyPolicy: PrivacyPolicy,
    override val privateNote: PrivateNote? = null,
    override val customPoster: Image? = null,
    override val backdrop: Image? = null,
    override val backdropFocalPoint: Double? = null
) : IProductionRelationship, java.io.Serializable
