/*
 * Holds one video store product as an immutable data class that kotlinx.serialization can encode
 * and decode and that Java serialization also accepts. The overriding properties fill in
 * IVideoStoreProductSummary, and the rest add provider and trailer links, featured images and
 * access-window limits.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * When decoding, id, name, description, itemCount, geoAvailable and hasTrailer have no defaults
 * and must be present, while every other field may be missing and then stays null. Both URL fields
 * use KURLSerializer because kotlinx.serialization has no built-in serializer for java.net.URL.
 */
@Serializable
data class VideoStoreProduct(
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
  override val subtitles: List<VideoStoreSubtitle>? = null,
  @Serializable(with = KURLSerializer::class) val providerUrl: URL? = null,
  @Deprecated("This property is deprecated.") @Serializable(with = KURLSerializer::class) val trailerUrl: URL? = null,
  val featuredWide: Image? = null,
  val featuredNarrow: Image? = null,
  val accessWindowSeconds: Int? = null,
  val accessWindowOnceStartedSeconds: Int? = null,
  val accessWindowDescription: String? = null,
  val accessWindowOnceStartedDescription: String? = null,
) : IVideoStoreProductSummary, java.io.Serializable
