/*
 * Holds a read-only summary of one video store product that kotlinx.serialization can encode and
 * decode, and that Java serialization can also carry; each property fulfils
 * IVideoStoreProductSummary.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Decoding fails if id, name, description, itemCount, geoAvailable or hasTrailer is missing, since
 * they have no default; any other absent field becomes null.
 */
@Serializable
data class VideoStoreProductSummary(
    override val id: String,
    override val name: String,
    override val description: String,
    override val itemCount: Int,
    override val poster: Image? = null,
    override val thumbnail: Image? = null,
    override val thumbnailFocalPoint: Double? = null,
    override val geoAvailable: Boolean,
    override val purchaseMetadata: VideoStoreProductPurchaseMetadata? = null,
    override val primaryItem: String? = null,
    override val ratingClassification: String? = null,
    override val classificationAdvisoryText: String? = null,
    override val castAndCrewDescription: String? = null,
    override val genres: List<String>? = null,
    override val year: Int? = null,
    override val length: Int? = null,
    override val lengthDescription: String? = null,
    override val resolution: String? = null,
    override val filmId: String? = null,
    override val hasTrailer: Boolean,
    override val subtitles: List<VideoStoreSubtitle>? = null
) : IVideoStoreProductSummary, java.io.Serializable
