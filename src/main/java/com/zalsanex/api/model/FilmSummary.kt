/*
 * Holds one film's summary as an immutable value that kotlinx.serialization can encode and decode
 * and Java serialization can also store. It overrides the IProductionSummary properties and adds
 * film-only fields such as directors, genres and ranking positions.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Properties without a default, such as id, adult, directors and genres, must be present when
 * decoding, including deprecated reviewsHidden and links, while null-defaulted ones may be
 * omitted; the URL fields use KURLSerializer because kotlinx.serialization has no built-in
 * java.net.URL serializer.
 */
@Serializable
public data class FilmSummary(
    override val id: String,
    override val name: String,
    override val fullDisplayName: String,
    @Serializable(with = KURLSerializer::class) override val link: URL,
    override val sortingName: String,
    override val alternativeNames: List<String>? = null,
    override val releaseYear: Int? = null,
    override val runTime: Int? = null,
    override val rating: Double? = null,
    override val poster: Image? = null,
    override val adultPoster: Image? = null,
    override val adult: Boolean,
    @Deprecated("This property is deprecated.") override val reviewsHidden: Boolean,
    override val reviewsHiddenReason: ProductionSummary.ReviewsHiddenReason? = null,
    override val posterCustomisable: Boolean,
    @Serializable(with = KURLSerializer::class) override val posterPickerUrl: URL? = null,
    override val backdropCustomisable: Boolean,
    @Serializable(with = KURLSerializer::class) override val backdropPickerUrl: URL? = null,
    override val contextualPoster: Image? = null,
    public val originalName: String? = null,
    @Deprecated("This property is deprecated.") public val top250Position: Int? = null,
    public val topFilmsPosition: Int? = null,
    public val filmCollectionId: String? = null,
    public val directors: List<ContributorSummary>,
    public val genres: List<Genre>,
    @Deprecated("This property is deprecated.") public val links: List<Link>,
    public val relationships: List<MemberFilmRelationship>? = null,
) : IProductionSummary, java.io.Serializable
