/*
 * Groups a film's releases by type on the default dispatcher, giving one section per type that has
 * releases, in Release.Type declaration order, and skipping types with none. Within each section,
 * releases that share a local date form one date row, and the rows run in ascending date order.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.Release
import com.zalsanex.zalsanex.ui.item.ReleaseRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Organise releases by their release type, with each type organised by its release date
 */
suspend fun FilmViewModel.organiseReleasesByType(releases: List<Release>): List<FilmReleasesSectionFragment.Type.ReleaseType> =
    withContext(Dispatchers.Default) {
        releases.groupBy { it.type }.let { typeMap ->
            Release.Type.entries.mapNotNull { type ->
                val releaseList = typeMap[type] ?: return@mapNotNull null

                // Releases inside a date row keep the order they had in the input list.
                FilmReleasesSectionFragment.Type.ReleaseType(
                    releaseType = type,

                    releases = releaseList.groupBy { it.releaseDate.kLocalDate }
                        .map { (date, releasesMatchingDate) ->
                            ReleaseRow.DateRow(
                                date = date,
                                releases = releasesMatchingDate
                            )
                        }.sortedBy { it.date }
                )
            }
        }
    }
