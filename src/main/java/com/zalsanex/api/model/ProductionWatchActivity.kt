/*
 * Records that a member watched a production, carrying who, when and which production,
 * serializable both ways.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
public data class ProductionWatchActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    public val production: ProductionSummary,
) : IAbstractActivity, java.io.Serializable
