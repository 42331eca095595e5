package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.api.model.Release
import com.zalsanex.zalsanex.ui.item.ReleaseRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Organise releases by country, sorted alphabetically by country name, with each country's releases sorted by release date
 */
suspend fun FilmViewModel.organiseReleasesByCountry(releases: List<Release>) = withContext(Dispatchers.Default) {
    // sortedBy is stable, so releases sharing a date keep their input order within a country, and
    // countries sharing a name keep first-seen order.
    FilmReleasesSectionFragment.Type.Country(
        releases.groupBy { it.country }.map { (country, releasesInCountry) ->
            ReleaseRow.CountryRow(country, releasesInCountry.sortedBy { it.releaseDate.kLocalDate })
        }.sortedBy { it.country.name }
    )
}
