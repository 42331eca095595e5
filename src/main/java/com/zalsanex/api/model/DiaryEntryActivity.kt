/*
 * Fills the member and whenCreated properties that IAbstractActivity requires, and ties that
 * activity to one ProductionLogEntry; it can be serialized with both kotlinx.serialization and
 * Java serialization.
 */
package com.zalsanex.api.model

import com.zalsanex.api.support.Instant
import kotlinx.serialization.Serializable

@Serializable
data class DiaryEntryActivity(
    override val member: MemberSummary,
    override val whenCreated: Instant,
    val diaryEntry: ProductionLogEntry,
) : IAbstractActivity, java.io.Serializable
