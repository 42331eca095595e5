/*
 * Models one featured trailer as a kotlinx-serialization data class that also implements
 * IFeaturedContentItem and java.io.Serializable. Every URL field is converted by KURLSerializer.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeaturedTrailer(
    override val title: String,
    override val subtitle: String? = null,
    @SerialName("captionLBML")
    override val captionLBML: String? = null,
    override val thumbnail: Image,
    override val poster: Image,
    @SerialName("posterUrl")
    @Serializable(with = KURLSerializer::class)
    override val posterUrl: URL? = null,

    @Serializable(with = KURLSerializer::class)
    override val trackingUrl: URL? = null,

    @Serializable(with = KURLSerializer::class)
    override val secondaryTrackingUrl: URL? = null,

    @SerialName("videoUrl")
    @Serializable(with = KURLSerializer::class)
    val videoUrl: URL,
    @SerialName("videoClickTrackingUrl")
    @Serializable(with = KURLSerializer::class)
    val videoClickTrackingUrl: URL? = null
) : IFeaturedContentItem, java.io.Serializable
