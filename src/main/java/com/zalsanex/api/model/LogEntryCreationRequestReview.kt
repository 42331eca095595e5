package com.zalsanex.api.model

import kotlinx.serialization.Serializable
import kotlin.collections.List

/** The additional details required for a review. */
@Serializable
public data class LogEntryCreationRequestReview(
  /** The review text. */
  val text: String,
  /** Whether the review contains spoilers. */
  val containsSpoilers: Boolean? = null,
  @Deprecated("This property is deprecated.")
  val share: List<SharingServiceForReviews>? = null,
) : java.io.Serializable
