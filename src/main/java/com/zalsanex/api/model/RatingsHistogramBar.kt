package com.zalsanex.api.model

import kotlinx.serialization.Serializable

// ── Film histogram ──

@Serializable
data class RatingsHistogramBar(
    val rating: Double,
    val normalizedWeight: Double,
    val count: Int,
) : java.io.Serializable
