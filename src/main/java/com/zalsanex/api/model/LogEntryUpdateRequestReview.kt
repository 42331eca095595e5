package com.zalsanex.api.model

import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable
import kotlin.collections.List

/**
 * A log entry's review details which, if present, should be updated.
 *
 * @param text the new text of the review
 * @param containsSpoilers whether the review contains spoilers
 * @param share Deprecated.
 */
@Serializable
data class LogEntryUpdateRequestReview(
    val text: Nullable<String>? = null,
    val containsSpoilers: Nullable<Boolean>? = null,
    @Deprecated("This property is deprecated.")
    val share: List<SharingServiceForReviews>? = null,
) : java.io.Serializable
