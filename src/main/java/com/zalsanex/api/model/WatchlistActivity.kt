/*
 * Activity entry tying a member and creation time to one film; the time uses the support package's
 * Instant type.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class WatchlistActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val film: FilmSummary,
) : IAbstractActivity, java.io.Serializable
