/*
 * Summary of a video store product as read-only properties: optional film id, genres, year and
 * length, artwork with a thumbnail focal point, item count, trailer and geo-availability flags,
 * purchase metadata, classification and subtitles. Sealed, so implementations stay in this
 * package.
 */
package com.zalsanex.api.model

import kotlin.collections.List

sealed interface IVideoStoreProductSummary {
    val id: String
    val name: String
    val description: String

    /**
     * The id of the film this product is presenting.
     */
    val filmId: String?
    val genres: List<String>?

    val year: Int?
    val lengthDescription: String?
    val length: Int?

    val thumbnail: Image?
    val thumbnailFocalPoint: Double?
    val poster: Image?
    val primaryItem: String?
    val itemCount: Int
    val resolution: String?
    val castAndCrewDescription: String?
    val hasTrailer: Boolean
    val geoAvailable: Boolean
    val purchaseMetadata: VideoStoreProductPurchaseMetadata?
    val ratingClassification: String?
    val classificationAdvisoryText: String?
    val subtitles: List<VideoStoreSubtitle>?
}
