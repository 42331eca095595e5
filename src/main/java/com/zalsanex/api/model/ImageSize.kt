package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer

import java.net.URL

import kotlinx.serialization.Serializable

/**
 * A single image, at a single size, for an item.
 *
 * @param width  The display width for the image.
 * @param height The display height for the image.
 * @param url    A URL to load this image.
 */
@Serializable
data class ImageSize(
    val width: Int,
    val height: Int,
    @Serializable(with = KURLSerializer::class)
    val url: URL,
) : java.io.Serializable
