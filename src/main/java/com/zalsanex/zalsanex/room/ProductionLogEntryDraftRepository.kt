package com.zalsanex.zalsanex.room

/**
 * Reads, saves and clears [ProductionLogEntryDraft]s through [ProductionLogEntryDraftDao].
 */
class ProductionLogEntryDraftRepository(
    private val dao: ProductionLogEntryDraftDao,
) {
    suspend fun getDraft(productionId: String, logEntryId: String?): ProductionLogEntryDraft? =
        dao.get(productionId, logEntryId)

    /**
     * Reads the draft for [productionId]/[logEntryId] (or a new one if none is stored), applies
     * [mutate], and persists the result.
     */
    suspend fun saveDraft(
        productionId: String,
        logEntryId: String?,
        mutate: (ProductionLogEntryDraft) -> ProductionLogEntryDraft,
    ) {
        // When no draft is stored, mutate starts from a fresh draft keyed by
        // productionId/logEntryId rather than from null.
        val existing = dao.get(productionId, logEntryId)
            ?: ProductionLogEntryDraft(productionId = productionId, logEntryId = logEntryId)
        // The result goes through an upsert, so it replaces the stored row with the same key as a
        // whole.
        dao.upsert(mutate(existing).copy())
    }

    suspend fun clearDraft(productionId: String, logEntryId: String?) {
        dao.delete(productionId, logEntryId)
    }
}
