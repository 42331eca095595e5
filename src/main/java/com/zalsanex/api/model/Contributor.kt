package com.zalsanex.api.model

import com.zalsanex.api.support.KURLSerializer
import java.net.URL
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * A contributor (actor, director, studio ...) with their links and contribution statistics.
 */
@Serializable
data class Contributor(
    val id: String,
    val name: String,
    val tmdbid: String? = null,
    val bio: String? = null,
    val customPoster: Image? = null,
    @Serializable(with = KURLSerializer::class) val contributorPosterPickerUrl: URL? = null,
    val links: List<Link>,
    val statistics: ContributorStatistics,
    val huntItems: List<TreasureHuntItem>? = null,
) : java.io.Serializable
