package com.zalsanex.api.model

import java.net.URL
import kotlin.collections.List

/**
 * Summary details of a production.
 */
sealed interface IProductionSummary {
    val id: String
    val name: String
    val sortingName: String
    val link: URL

    /**
     * Global poster; contextualPoster holds the viewer's customisation when one exists.
     */
    val poster: Image?
    val posterCustomisable: Boolean
    val posterPickerUrl: URL?

    /**
     * In the contextual request scope, i.e. to the viewer when browsing, this field publishes a member's poster
     * customisation if they have one: otherwise defaults to the global poster.
     */
    val contextualPoster: Image?
    val adultPoster: Image?
    val adult: Boolean
    val backdropCustomisable: Boolean
    val backdropPickerUrl: URL?

    val releaseYear: Int?
    val runTime: Int?

    val rating: Double?

    @Deprecated("This property is deprecated.")
    val reviewsHidden: Boolean
    /**
     * Uses ProductionSummary.ReviewsHiddenReason, a separate type from the one on IProduction.
     */
    val reviewsHiddenReason: ProductionSummary.ReviewsHiddenReason?

    /** Generated string that combines {@link #name} and {@link #releaseYear}. */
    val fullDisplayName: String

    val alternativeNames: List<String>?
}
