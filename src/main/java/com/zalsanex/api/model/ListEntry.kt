package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable

/**
 * Entry in a member's list.
 */
@Serializable
data class ListEntry(
    val rank: Int? = null,
    val entryId: String,
    val notesLbml: String? = null,
    @Serializable(with = KURLSerializer::class)
    val posterPickerUrl: URL? = null,
    @Serializable(with = KURLSerializer::class)
    val backdropPickerUrl: URL? = null,
    val containsSpoilers: Boolean? = null,
    val film: FilmSummary,
    @Serializable(with = Instant.Serializer::class)
    val whenAdded: Instant,
    val notes: String? = null,
) : java.io.Serializable
