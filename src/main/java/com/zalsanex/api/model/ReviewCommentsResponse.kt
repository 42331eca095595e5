package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/** Paged listing of comments on a review. */
@Serializable
data class ReviewCommentsResponse(
    val next: String? = null,
    val items: List<ReviewComment>,
    val itemCount: Int? = null,
    ) : java.io.Serializable
