/*
 * Holds one activity entry: the member and creation Instant required by IAbstractActivity, plus a
 * production summary.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class ProductionWatchlistActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val production: ProductionSummary
) : IAbstractActivity, java.io.Serializable
