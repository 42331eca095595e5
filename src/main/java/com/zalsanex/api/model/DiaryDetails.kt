/*
 * Pairs a diary date with a rewatch flag and can be serialized with both kotlinx.serialization and
 * Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.LocalDate
import kotlinx.serialization.Serializable

@Serializable
data class DiaryDetails(
    val diaryDate: LocalDate,
    val rewatch: Boolean,
) : java.io.Serializable
