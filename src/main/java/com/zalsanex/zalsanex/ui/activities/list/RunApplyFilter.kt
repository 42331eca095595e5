package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.zalsanex.model.filter.builder.ListEntriesRequestBuilder
import com.zalsanex.zalsanex.room.ListSort

// Stores the chosen sort for this list when it should be remembered, otherwise clears it
internal suspend fun ListViewModel.runApplyFilter(builder: ListEntriesRequestBuilder) {
    // A null sort is still stored, so remembering can record "no sort" for this list.
    if (builder.rememberSort)
        insert(ListSort(this.listId, builder.sort?.value))
    else
        delete(this.listId)
}
