/*
 * Decides which rows a filter screen shows for a request builder, and turns a sortable request's
 * options into rows for a picker. filterRowsForRequest checks the builder against many request
 * capability interfaces and drops any row listed in disabledFilters. It sorts the remaining rows
 * under Appearance, Film, Member and You headings, using login state, member status and account
 * options from CurrentMemberManager. isOnlySorting inspects such a list,
 * labelForFilmMemberRelationship supplies display text, and sortRowsForRequest flattens a
 * request's sort and popularity groups into StaticDataRow items.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.PosterMode
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.model.filter.RequestFilm
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.model.filter.RequestListWherePublished
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereRated
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.SortGroupable
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter

import java.io.Serializable

object FilterRowHelper {

    /**
     * Rows are appended in a fixed order: sort, tag, appearance, film, member, you, then reset.
     * Each section heading is added only together with its rows, except the Appearance heading.
     */
    fun filterRowsForRequest(request: RequestBuilder<*>, disabledFilters: List<FilterRecyclerViewAdapter.FilterRow>?, fadeWatchEnabled: Boolean): List<FilterRecyclerViewAdapter.FilterRow> {
        // A null list is treated as "nothing disabled", so every later contains check can run
        // without null handling.
        val disabledFilters = disabledFilters ?: ArrayList()
        val rows = ArrayList<FilterRecyclerViewAdapter.FilterRow>()
        // Only one sort row is shown at a time. If Sort is disabled and SortByPopularity is not,
        // SortByPopularity is used. If only SortByPopularity is disabled, or neither is disabled,
        // Sort is used. If both are disabled, no sort row is added.
        if (request is RequestSort<*>) {
            if (disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Sort) && !disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.SortByPopularity)) {
                rows.add(FilterRecyclerViewAdapter.FilterRow.SortByPopularity)
            } else if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Sort) && disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.SortByPopularity)) {
                rows.add(FilterRecyclerViewAdapter.FilterRow.Sort)
            } else if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Sort) && !disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.SortByPopularity)) {
                rows.add(FilterRecyclerViewAdapter.FilterRow.Sort)
            }
        }
        // The tag row appears only when the request already carries a tagCode.
        if (request is RequestTaggedBy && request.tagCode != null && !disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.TaggedBy)) {
            rows.add(FilterRecyclerViewAdapter.FilterRow.TaggedBy)
        }
        // The Appearance heading is added for any logged-in member, even when both FadeWatched and
        // PosterMode end up excluded. FadeWatched also needs the caller's fadeWatchEnabled flag.
        if (CurrentMemberManager.loggedIn()) {
            rows.add(FilterRecyclerViewAdapter.FilterRow.AppearanceHeading)
            if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.FadeWatched) && fadeWatchEnabled) {
                rows.add(FilterRecyclerViewAdapter.FilterRow.FadeWatched)
            }
            if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.PosterMode)) {
                rows.add(FilterRecyclerViewAdapter.FilterRow.PosterMode)
            }
        }
        // When the request is pinned to one film, the film-attribute section is skipped, and so is
        // the You section further down.
        var hasFilm = request is RequestFilm && request.filmId != null
        if (!hasFilm) {
            val filmRows = ArrayList<FilterRecyclerViewAdapter.FilterRow>()
            if (request is RequestFilmPeriod) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.FilmPeriod)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.FilmPeriod)
                }
            }
            if (request is RequestGenre) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Genre)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.Genre)
                }
            }
            if (request is RequestCountry) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Country)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.Country)
                }
            }
            if (request is RequestLanguage) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Language)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.Language)
                }
            }
            if (request is RequestService) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Service)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.Service)
                }
            }
            if (request is RequestFilmWhereReleased || request is RequestLogEntryWhereReleased) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Released)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.Released)
                }
            }
            if (request is RequestFilmWhereFeatureLength || request is RequestLogEntryWhereFeatureLength) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.FeatureLength)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.FeatureLength)
                }
            }
            if (request is RequestFilmWhereFilmTV || request is RequestLogEntryWhereFilmTV) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.FilmTV)) {
                    filmRows.add(FilterRecyclerViewAdapter.FilterRow.FilmTV)
                }
            }
            // The Film heading is added only if at least one film row survived, so the screen
            // never shows an empty Film section.
            if (filmRows.isNotEmpty()) {
                rows.add(FilterRecyclerViewAdapter.FilterRow.FilmHeading)
                rows.addAll(filmRows)
            }
        }
        // Member rows are collected whether or not a film is pinned. For a film relationship row,
        // the request must also report isFilmRelationshipAvailable.
        val memberRows = ArrayList<FilterRecyclerViewAdapter.FilterRow>()
        if (request is RequestFilmMemberRelationship && request.isFilmRelationshipAvailable && !disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.FilmRelationshipStatus)) {
            memberRows.add(FilterRecyclerViewAdapter.FilterRow.FilmRelationshipStatus)
        }
        if (request is RequestLogEntryWhereRated) {
            if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Rated)) {
                memberRows.add(FilterRecyclerViewAdapter.FilterRow.Rated)
            }
        }
        // Published depends only on the request reporting isPublishedAvailable.
        if (request is RequestListWherePublished && request.isPublishedAvailable) {
            memberRows.add(FilterRecyclerViewAdapter.FilterRow.Published)
        }
        if (memberRows.isNotEmpty()) {
            rows.add(FilterRecyclerViewAdapter.FilterRow.MemberHeading)
            rows.addAll(memberRows)
        }
        // The You section needs a logged-in member and no pinned film.
        if (CurrentMemberManager.loggedIn() && !hasFilm) {
            val youRows = ArrayList<FilterRecyclerViewAdapter.FilterRow>()
            // For either request kind, the Watched row needs the request's isWatchedAvailable flag
            // as well as the interface.
            if ((request is RequestFilmWhereWatched && request.isWatchedAvailable) ||
                    (request is RequestLogEntryWhereWatched && request.isWatchedAvailable)) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Watched)) {
                    youRows.add(FilterRecyclerViewAdapter.FilterRow.Watched)
                }
            }
            if (request is RequestFilmWhereInWatchlist || request is RequestLogEntryWhereInWatchlist) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Watchlist)) {
                    youRows.add(FilterRecyclerViewAdapter.FilterRow.Watchlist)
                }
            }
            if (request is RequestFilmWhereOwnership || request is RequestLogEntryWhereOwnership) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Ownership)) {
                    val member = CurrentMemberManager.currentMember
                    // Ownership is added for any status other than MemberStatus.Member, including
                    // when currentMember is null.
                    if (member?.memberStatus != MemberStatus.Member) {
                        youRows.add(FilterRecyclerViewAdapter.FilterRow.Ownership)
                    }
                }
            }
            if (request is RequestFilmWhereCustomPoster || request is RequestLogEntryWhereCustomPoster) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.Customised)) {
                    val account = CurrentMemberManager.currentMemberAccount
                    // Customised is shown only when the account's posterModeOptions include
                    // PosterMode.Yours. A null account or null options list leaves it out.
                    if (account?.posterModeOptions != null && account.posterModeOptions!!.contains(PosterMode.Yours)) {
                        youRows.add(FilterRecyclerViewAdapter.FilterRow.Customised)
                    }
                }
            }
            if (request is RequestFilmWhereCustomBackdrop || request is RequestLogEntryWhereCustomBackdrop) {
                if (!disabledFilters.contains(FilterRecyclerViewAdapter.FilterRow.CustomisedBackdrop)) {
                    youRows.add(FilterRecyclerViewAdapter.FilterRow.CustomisedBackdrop)
                }
            }
            if (youRows.isNotEmpty()) {
                rows.add(FilterRecyclerViewAdapter.FilterRow.YouHeading)
                rows.addAll(youRows)
            }
        }
        // ResetFilters is always the last row, so the returned list is never empty.
        rows.add(FilterRecyclerViewAdapter.FilterRow.ResetFilters)
        return rows
    }

    /**
     * Returns true when every row either has viewType 5 or is ResetFilters. It stops at the first
     * row that is neither, and an empty list gives true.
     */
    fun isOnlySorting(filterRows: List<FilterRecyclerViewAdapter.FilterRow>): Boolean {
        for (filterRow in filterRows) {
            if (filterRow.viewType != 5 && filterRow != FilterRecyclerViewAdapter.FilterRow.ResetFilters) {
                return false
            }
        }
        return true
    }

    /**
     * Four relationships get fixed display labels. Any other value falls back to its enum constant
     * name.
     */
    fun labelForFilmMemberRelationship(filmMemberRelationship: FilmMemberRelationship): String {
        if (filmMemberRelationship == FilmMemberRelationship.Favorited) {
            return "Favorited"
        } else if (filmMemberRelationship == FilmMemberRelationship.Liked) {
            return "Liked"
        } else if (filmMemberRelationship == FilmMemberRelationship.Watched) {
            return "Watched"
        } else if (filmMemberRelationship == FilmMemberRelationship.InWatchlist) {
            return "In watchlist"
        }
        return filmMemberRelationship.name
    }

    /**
     * Each sort group contributes an optional header row and then one row per option. The
     * popularity collections follow under a single "Popularity" header.
     */
    fun sortRowsForRequest(request: SortGroupable<*>): List<StaticDataRow> {
        val rows = ArrayList<StaticDataRow>()
        for (group in request.sortGroups) {
            if (group.categoryLabel != null) {
                // Header rows carry the marker string "HEADER_ITEM_OBJECT" as their value instead
                // of a sort option.
                rows.add(StaticDataRow(group.categoryLabel!!, "HEADER_ITEM_OBJECT"))
            }
            for (element in group.options) {
                // The request must also be a RequestSort, or this cast throws ClassCastException.
                // Selection uses identity (===), so only the very object held as the current sort
                // is marked.
                val isSelected = (request as RequestSort<*>).sort === element
                // The label from SortHelper is forced non-null, so an option without a label
                // throws here. An option that is not Serializable is stored as null.
                rows.add(StaticDataRow(SortHelper.labelForSort(element)!!,
                        element as? Serializable,
                        isSelected))
            }
        }
        val popularityGroups = request.popularityGroups
        // The Popularity header is added only when at least one popularity collection exists. Each
        // collection becomes its own row after it, with no selection flag.
        if (popularityGroups.isNotEmpty()) {
            rows.add(StaticDataRow("Popularity", "HEADER_ITEM_OBJECT"))
        }
        for (collection in popularityGroups) {
            rows.add(StaticDataRow(collection.titleLabel,
                    collection))
        }
        return rows
    }
}
