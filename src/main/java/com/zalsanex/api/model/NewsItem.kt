/*
 * Holds one news entry that both kotlinx.serialization and Java serialization can read and write.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

/**
 * Decoding needs only title and url, because every other field defaults to null.
 */
@Serializable
data class NewsItem(
    val title: String,
    val image: Image? = null,
    @Serializable(with = KURLSerializer::class) val url: URL,
    val shortDescription: String? = null,
    val longDescription: String? = null,
    val episode: Int? = null,
    val season: Int? = null,
) : java.io.Serializable
