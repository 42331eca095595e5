/*
 * Records one like: which member liked which production, and when, in a form both kotlinx and Java
 * serialization can carry.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

/**
 * The timestamp and production fields name their own serializers.
 */
@Serializable
data class ProductionLikeActivity(
    override val member: MemberSummary,
    @Serializable(with = Instant.Serializer::class)
    override val whenCreated: Instant,
    @Serializable(with = ProductionSummary.Serializer::class)
    val production: ProductionSummary,
) : IAbstractActivity, java.io.Serializable
