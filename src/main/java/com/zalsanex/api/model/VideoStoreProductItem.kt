/*
 * Holds one video store product as an immutable value that kotlinx.serialization can encode and
 * decode, with the provider URL handled by a custom serializer; it also implements
 * java.io.Serializable.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * Only id, name, description and geoAvailable lack defaults, so decoding fails without them; every
 * other absent field becomes null.
 */
@Serializable
data class VideoStoreProductItem(
	val id: String,
	val name: String,
	val description: String,
	val ratingClassification: String? = null,
	val classificationAdvisoryText: String? = null,
	@Serializable(with = KURLSerializer::class) val providerUrl: URL? = null,
	val thumbnail: Image? = null,
	val length: Int? = null,
	val lengthDescription: String? = null,
	val genres: List<String>? = null,
	val cast: List<String>? = null,
	val crew: List<String>? = null,
	val castAndCrewDescription: String? = null,
	val year: Int? = null,
	val resolution: String? = null,
	val geoAvailable: Boolean,
	val filmId: String? = null,
	val subtitles: List<VideoStoreSubtitle>? = null,
) : java.io.Serializable
