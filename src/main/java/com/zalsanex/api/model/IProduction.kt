/*
 * Describes a production's full record as read-only properties: identity, sort name and link,
 * poster and backdrop images with customisation flags and picker URLs, release, runtime, trailer,
 * stories, rating, contributions and review visibility. It is sealed, so every implementation sits
 * in this package and module and a when over it can be exhaustive.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.LocalDate

import java.net.URL
import kotlin.collections.List

sealed interface IProduction {
    val id: String
    val name: String
    val sortingName: String
    val link: URL


    val poster: Image?
    val posterCustomisable: Boolean
    val posterPickerUrl: URL?

    val adultPoster: Image?
    val adult: Boolean
    val backdrop: Image?
    val backdropFocalPoint: Double?
    val backdropCustomisable: Boolean
    val backdropPickerUrl: URL?


    val releaseYear: Int?
    /** Runtime in minutes. */
    val runTime: Int?

    val anyCallToActions: Boolean
    val trailer: FilmTrailer?

    val recentStories: List<Story>?

    val rating: Double?

    val contributions: List<Contributions>
    val inVideoStore: Boolean


    @Deprecated("This property is deprecated.")
    val reviewsHidden: Boolean
    val reviewsHiddenReason: Production.ReviewsHiddenReason?

    val releaseDate: LocalDate?
    /** Generated string that combines {@link #name} and {@link #releaseYear}. */
    val fullDisplayName: String

    val alternativeNames: List<String>?
    val targeting: List<String>?
    val description: String?
}
