/*
 * Wraps each endpoint's sort type in one sealed type so a paginated request can carry any of them
 * through a single field. kotlinx polymorphic serialization tags each variant with its SerialName
 * as the class discriminator, and java.io.Serializable lets the same values also go through Java
 * serialization.
 */
package com.zalsanex.zalsanex.api.models

import com.zalsanex.api.model.GetFilmCollectionDetailsSort
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface PaginatedRequestSort: java.io.Serializable {
    @Serializable
    @SerialName("Entries")
    data class GetEntriesSort(
        @SerialName("value")
        val value: com.zalsanex.api.model.GetEntriesSort
    ): PaginatedRequestSort

    /**
     * The discriminator here is "Film", not the class name. Changing any SerialName changes the
     * encoded form, so values encoded earlier would no longer decode.
     */
    @Serializable
    @SerialName("Film")
    data class FilmsSort(
        @SerialName("value")
        val value: com.zalsanex.api.model.FilmsSort
    ): PaginatedRequestSort

    /**
     * Without an explicit SerialName the field is still keyed "value", the same as in the
     * annotated variants above.
     */
    @Serializable
    @SerialName("Lists")
    data class ListsSort(
        val value: com.zalsanex.api.model.ListsSort
    ): PaginatedRequestSort

    @Serializable
    @SerialName("Members")
    data class MembersSort(
        val value: com.zalsanex.api.model.MembersSort
    ): PaginatedRequestSort

    @Serializable
    @SerialName("Contributions")
    data class ContributionsSort(
        val value: com.zalsanex.api.model.ContributionsSort
    ): PaginatedRequestSort

    @Serializable
    @SerialName("CollectionDetails")
    data class CollectionDetailsSort(
        val value: GetFilmCollectionDetailsSort
    ): PaginatedRequestSort

    @Serializable
    @SerialName("LogEntries")
    data class GetLogEntriesSort(
        val value: com.zalsanex.api.model.GetLogEntriesSort
    ): PaginatedRequestSort

    @Serializable
    @SerialName("Watchlist")
    data class WatchlistSort(
        val value: com.zalsanex.api.model.WatchlistSort,
    ): PaginatedRequestSort

    /**
     * Each new sort needs its own variant with a unique SerialName, because two sealed subclasses
     * sharing a name make building the sealed serializer fail.
     */
    @Serializable
    @SerialName("Stories")
    data class StoriesSort(
        val value: com.zalsanex.api.model.StoriesSort
    ): PaginatedRequestSort
}
