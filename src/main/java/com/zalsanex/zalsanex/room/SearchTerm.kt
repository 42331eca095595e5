/*
 * Room row for a remembered search term, keyed by its text; the result type is stored as a string
 * and read back as a SearchResultType.
 */
package com.zalsanex.zalsanex.room

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.zalsanex.api.model.SearchResultType

import kotlin.time.Instant

@Entity(tableName = "search_terms")
data class SearchTerm(
        @PrimaryKey
        val term: String,
        val searchResultType: String,
        val dateUsed: Instant?
) {
    companion object {
        const val ANY_SEARCH_RESULT_TYPE = "null"

        // Older stored value that also means any search result type.
        private const val DEPRECATED_ANY_SEARCH_RESULT_TYPE = "All"
    }

    /**
     * Both any-type markers map to null; any other string goes to valueOf, which throws
     * IllegalArgumentException for an unknown name.
     */
    fun String.toSearchResultType(): SearchResultType? =
        if (this == ANY_SEARCH_RESULT_TYPE || this == DEPRECATED_ANY_SEARCH_RESULT_TYPE) {
            null
        } else {
            SearchResultType.valueOf(this)
        }
}
