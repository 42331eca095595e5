/*
 * Turns each page of log entries into list rows, adding a month header before an entry whenever
 * its diary month differs from the last dated row. To carry a month across pages, it first scans
 * the loaded items backwards for the latest dated entry. It then appends the new rows and emits
 * the whole list as an items-changed event.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.helpers.LogEntryHelper
import java.text.SimpleDateFormat

class DiaryEntriesPaginatingViewModel : PaginatingViewModel<FilmLogEntry, AbstractPaginatedResponse.LogEntriesResponse>(
    object : PaginatingLoader<FilmLogEntry, AbstractPaginatedResponse.LogEntriesResponse>() {
        override fun handleResponseBody(body: AbstractPaginatedResponse.LogEntriesResponse?) {
            body?.let {
                val entries = it.items
                // A null next cursor marks the list as finished.
                cursor = it.next

                if (cursor == null) {
                    isAtEnd = true
                }

                val df = SimpleDateFormat("MMMM yyyy")

                var lastDate: String? = null

                // Month header of the most recent already-loaded entry that has a diary date
                for (item in items.value!!.asReversed()) {
                    // Header rows are skipped; only value rows hold log entries.
                    if (item is ModelItemValue<*>) {
                        val logEntry = item.value as FilmLogEntry
                        val diaryDate = LogEntryHelper.getDiaryDate(logEntry)
                        if (diaryDate != null) {
                            lastDate = df.format(diaryDate)
                            break
                        }
                    }
                }

                entries.forEach { logEntry ->
                    val date = LogEntryHelper.getDiaryDate(logEntry)

                    val dateString = if (date != null) df.format(date) else null

                    // Undated entries get no header and leave lastDate alone, so two entries in
                    // one month followed by one in the previous month yield two headers.
                    if (dateString != null && (lastDate == null || dateString != lastDate)) {
                        addItem(ModelItemHeader(dateString, dateString))
                        lastDate = dateString
                    }

                    addItem(ModelItemValue(logEntry.id, logEntry))
                }

                _viewEvents.accept(ListLoaderItemsChanged(items.value))
            }
        }
    }
)
