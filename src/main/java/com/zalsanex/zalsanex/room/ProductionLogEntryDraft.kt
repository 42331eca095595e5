/*
 * Stores a log-entry draft for one production as a Room row, found and deleted by productionId
 * plus logEntryId, where a null logEntryId means a new entry.
 */
package com.zalsanex.zalsanex.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.support.LocalDate
import java.util.UUID

/**
 * Every field after logEntryId defaults to null, so a draft may leave any of them unset.
 */
@Entity(tableName = "production_log_entry_draft")
data class ProductionLogEntryDraft(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val productionId: String,
    val logEntryId: String? = null,

    val rating: Double? = null,
    val like: Boolean? = null,
    val reviewText: String? = null,
    val diaryDate: LocalDate? = null,
    val tags: List<String>? = null,
    val isDraft: Boolean? = null,
    val privacyPolicy: PrivacyPolicy? = null,
    val containsSpoilers: Boolean? = null,
    val isRewatch: Boolean? = null
)
