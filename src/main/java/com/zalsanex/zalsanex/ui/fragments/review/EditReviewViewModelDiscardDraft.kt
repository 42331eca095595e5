/*
 * Deletes the repository's stored draft keyed by the draft's production id and log entry id.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.zalsanex.room.ProductionLogEntryDraft

suspend fun EditReviewViewModel.discardDraft(draft: ProductionLogEntryDraft) {
    this.logEntryDraftRepository.clearDraft(
        draft.productionId,
        draft.logEntryId
    )
}
