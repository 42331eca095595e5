package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * Activity feed item for a member rating a film or TV series.
 */
@Serializable
data class ProductionRatingActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    @Serializable(ProductionSummary.Serializer::class)
    val production: ProductionSummary,
    val rating: Double,
) : IAbstractActivity, java.io.Serializable
