/*
 * Holds a film list record that kotlinx.serialization can encode and decode, and that Java
 * serialization can also handle through java.io.Serializable.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because this class is itself named List, every collection field spells out
 * kotlin.collections.List. The fields with a null default may be left out of the input. A field
 * without a default, such as tags2 or statsFreelyAvailable, must be present, or decoding fails.
 */
@Serializable data class List(
    val id: String,
    val name: String,
    val version: Long? = null,
    val filmCount: Int,
    val published: Boolean,
    val ranked: Boolean,
    val hasEntriesWithNotes: Boolean,
    @SerialName("descriptionLbml") val descriptionLbml: String? = null,
    val tags: kotlin.collections.List<String>? = null,
    val tags2: kotlin.collections.List<Tag>,
    @Deprecated("This property is deprecated.") val canShareOn: kotlin.collections.List<SharingServiceForLists>? = null,
    @Deprecated("This property is deprecated.") val sharedOn: kotlin.collections.List<SharingServiceForLists>? = null,
    val whenCreated: Instant,
    val whenPublished: Instant? = null,
    val whenUpdated: Instant,
    val commentPolicy: CommentPolicy? = null,
    val sharePolicy: SharePolicy,
    val owner: MemberSummary,
    val collaborators: kotlin.collections.List<MemberSummary>? = null,
    val clonedFrom: ListIdentifier? = null,
    val previewEntries: kotlin.collections.List<ListEntrySummary>,
    val links: kotlin.collections.List<Link>,
    val backdrop: Image? = null,
    val backdropFocalPoint: Double? = null,
    val description: String? = null,
    val statsFreelyAvailable: Boolean,
) : java.io.Serializable
