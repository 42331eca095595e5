/*
 * Trailer record whose type is optional and whose URL is converted through KURLSerializer during
 * kotlinx serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

@kotlinx.serialization.Serializable
public data class FilmTrailer(
    public val type: FilmTrailerType? = null,
    public val id: String,
    @Serializable(with = com.zalsanex.api.support.KURLSerializer::class)
    public val url: java.net.URL,
) : java.io.Serializable
