package com.zalsanex.zalsanex.room

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface ProductionLogEntryDraftDao {
    @Upsert
    suspend fun upsert(draft: ProductionLogEntryDraft)

    /**
     * A row with null logEntryId matches only a null logEntryId passed in, so new-entry drafts are
     * removed only when logEntryId is null.
     */
    @Query("DELETE FROM production_log_entry_draft WHERE productionId = :productionId AND logEntryId IS :logEntryId")
    suspend fun delete(productionId: String, logEntryId: String?)

    /**
     * Matches rows with a null logEntryId only when logEntryId is null. If several rows match, Room
     * returns only one, with no ordering given.
     */
    @Query("SELECT * FROM production_log_entry_draft WHERE productionId = :productionId AND logEntryId IS :logEntryId")
    suspend fun get(productionId: String, logEntryId: String?): ProductionLogEntryDraft?

    @Query("SELECT EXISTS(SELECT * FROM production_log_entry_draft WHERE productionId = :productionId AND logEntryId IS :logEntryId)")
    suspend fun draftExists(productionId: String, logEntryId: String?): Boolean
}
