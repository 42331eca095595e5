package com.zalsanex.api.model

import com.zalsanex.api.support.LocalDate
import kotlinx.serialization.Serializable

/** The additional details required for a diary entry. */
@Serializable
public data class LogEntryCreationRequestDiaryDetails(
  val diaryDate: LocalDate,
  val rewatch: Boolean? = null,
) : java.io.Serializable
