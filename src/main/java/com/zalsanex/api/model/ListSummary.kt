/*
 * Holds a list's summary as an immutable value that kotlinx.serialization can encode and decode
 * and Java serialization can also write.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * When decoding, the nullable properties with a default may be missing from the input; any
 * property without a default must be present or decoding fails.
 */
@Serializable
public data class ListSummary(
    val id: String,
    val name: String,
    val version: Long? = null,
    val filmCount: Int,
    val published: Boolean,
    val ranked: Boolean,
    val descriptionLbml: String? = null,
    val descriptionTruncated: Boolean? = null,
    val sharePolicy: SharePolicy,
    val owner: MemberSummary,
    val collaborators: List<MemberSummary>? = null,
    val clonedFrom: ListIdentifier? = null,
    val previewEntries: List<ListEntrySummary>,
    val entriesOfNote: List<ListEntryOccurrence>? = null,
    val description: String? = null,
    val whenCreated: Instant,
    val whenPublished: Instant? = null,
    val whenUpdated: Instant,
) : java.io.Serializable
