/*
 * Models a featured content item that points to a URL, serializable through kotlinx.serialization,
 * with every URL field encoded by KURLSerializer, and through Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be absent from input. title, thumbnail, poster and url have no
 * default and must be present. url is the only property not overriding IFeaturedContentItem.
 */
@Serializable
data class FeaturedLink(
    override val title: String,
    override val subtitle: String? = null,
    override val captionLBML: String? = null,
    override val thumbnail: Image,
    override val poster: Image,
    @Serializable(KURLSerializer::class)
    override val posterUrl: URL? = null,
    @Serializable(KURLSerializer::class)
    override val trackingUrl: URL? = null,
    @Serializable(KURLSerializer::class)
    override val secondaryTrackingUrl: URL? = null,
    @Serializable(KURLSerializer::class)
    val url: URL
) : IFeaturedContentItem, java.io.Serializable
