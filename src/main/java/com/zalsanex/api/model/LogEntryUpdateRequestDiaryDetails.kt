package com.zalsanex.api.model

import com.zalsanex.api.support.LocalDate
import com.zalsanex.api.support.Nullable
import kotlinx.serialization.Serializable

/**
 * A log entry's diary details which, if present, should be updated.
 *
 * @param diaryDate the date when this was logged
 * @param rewatch set to `true` when logging a rewatch
 */
@Serializable
data class LogEntryUpdateRequestDiaryDetails(
    val diaryDate: Nullable<LocalDate>? = null,
    val rewatch: Nullable<Boolean>? = null,
) : java.io.Serializable
