/*
 * Puts nine separate sort types from the api.model package under one sealed, serializable type, so
 * a single field can hold whichever ordering a request uses.
 */
package com.zalsanex.zalsanex.api.models

import java.io.Serializable

object ISortablePaginatedRequest {
    /**
     * Being sealed, the subclasses below are the only variants, so a when over SortEnum can cover
     * them all without an else branch. Java serialization of a variant also needs its wrapped
     * value to be Serializable.
     */
    sealed class SortEnum : Serializable {
        /**
         * As data classes, two wrappers are equal when their wrapped values are equal.
         */
        data class MemberRelationshipsSort(val value: com.zalsanex.api.model.MemberRelationshipsSort) : SortEnum()
        data class WatchlistSort(val value: com.zalsanex.api.model.WatchlistSort) : SortEnum()
        data class StoriesSort(val value: com.zalsanex.api.model.StoriesSort) : SortEnum()
        data class GetLogEntriesSort(val value: com.zalsanex.api.model.GetLogEntriesSort) : SortEnum()
        data class GetEntriesSort(val value: com.zalsanex.api.model.GetEntriesSort) : SortEnum()
        data class FilmsSort(val value: com.zalsanex.api.model.FilmsSort) : SortEnum()
        data class ContributionsSort(val value: com.zalsanex.api.model.ContributionsSort) : SortEnum()
        data class MembersSort(val value: com.zalsanex.api.model.MembersSort) : SortEnum()
        data class ListsSort(val value: com.zalsanex.api.model.ListsSort) : SortEnum()
    }
}
