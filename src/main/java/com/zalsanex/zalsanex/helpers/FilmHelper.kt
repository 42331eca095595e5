/*
 * Builds display strings and summary objects from the film API models. Director text comes from
 * the first contribution entry whose type name is Director, joined with ", ". Summaries can cap
 * the number of directors and turn spaces in names into non-breaking ones. summarise and
 * getSummary build the same FilmSummary field by field, and both reduce the hidden-review reason
 * to a boolean. memberRelationship finds one member's relationship entry, and the deprecated
 * getMyRelationship reaches it through the myRelationship property.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary

import org.apache.commons.lang3.StringUtils

object FilmHelper {
    /**
     * A full Film has no ready-made director list, so the directors are pulled from its
     * contributions, with no limit (-1) and with names left unchanged.
     */
    fun getDirectorString(film: Film): String {
        return getDirectorString(
            getContributorsOfType(film, ContributionType.Director),
            -1,
            false
        )
    }

    /**
     * A summary already carries a directors list. A non-positive maximumDirectors means no limit,
     * and spaces become non-breaking so a single name does not wrap across lines.
     */
    fun getDirectorString(film: FilmSummary, maximumDirectors: Int): String {
        return getDirectorString(film.directors, maximumDirectors, true)
    }

    /**
     * Returns "" when the list is null or empty. For example, directors A, B and C with a maximum
     * of 2 give "A, B", because the count is checked only after each name is appended.
     */
    private fun getDirectorString(allDirectors: List<ContributorSummary>?, maximumDirectors: Int, nonbreakingName: Boolean): String {
        val directorString = StringBuffer()
        if (allDirectors != null && !allDirectors.isEmpty()) {
            var directors = 0
            for (director in allDirectors) {
                ++directors
                if (directorString.length > 0) {
                    directorString.append(", ")
                }
                // The regex "\\ " matches one literal space, so every space in the name becomes
                // U+00A0.
                val name = if (nonbreakingName) director.name.replace("\\ ".toRegex(), "\u00a0") else director.name
                directorString.append(name)
                if (maximumDirectors > 0 && directors >= maximumDirectors) {
                    break
                }
            }
        }
        return directorString.toString()
    }

    /**
     * For names [a, b, c], a count of 2 gives "a, b", while a count of 0 or 5 gives "a, b, c". An
     * empty list gives "".
     */
    fun getAlternativeNames(names: List<String>, liveNameCount: Int): String {
        var count = liveNameCount
        // A non-positive count takes all names
        if (count <= 0 || count > names.size) {
            count = names.size
        }
        val filteredNames = names.subList(0, count)
        return StringUtils.join(filteredNames, ", ")
    }

    /**
     * reviewsHidden is true whenever any reason is present, whatever that reason is.
     */
    fun Film.summarise() : FilmSummary {
        // This builds the same mapping as getSummary, so any change here needs the matching change
        // there.
        return FilmSummary(
            id = id,
            name = name,
            fullDisplayName = fullDisplayName,
            link = link,
            sortingName = sortingName,
            alternativeNames = alternativeNames,
            releaseYear = releaseYear,
            originalName = originalName,
            poster = poster,
            adult = adult,
            reviewsHidden = (reviewsHiddenReason != null),
            posterCustomisable = posterCustomisable,
            posterPickerUrl = posterPickerUrl,
            backdropCustomisable = backdropCustomisable,
            backdropPickerUrl = backdropPickerUrl,
            directors = getContributorsOfType(this, ContributionType.Director),
            genres = genres,
            links = links
        )
    }

    fun getSummary(film: Film): FilmSummary {
        return FilmSummary(
            id = film.id,
            name = film.name,
            fullDisplayName = film.fullDisplayName,
            link = film.link,
            sortingName = film.sortingName,
            alternativeNames = film.alternativeNames,
            releaseYear = film.releaseYear,
            originalName = film.originalName,
            poster = film.poster,
            adult = film.adult,
            reviewsHidden = (film.reviewsHiddenReason != null),
            posterCustomisable = film.posterCustomisable,
            posterPickerUrl = film.posterPickerUrl,
            backdropCustomisable = film.backdropCustomisable,
            backdropPickerUrl = film.backdropPickerUrl,
            directors = getContributorsOfType(film, ContributionType.Director),
            genres = film.genres,
            links = film.links
        )
    }

    /**
     * The types are compared by their name strings. Only the first matching contribution is
     * returned, and when no type matches the result is an empty list.
     */
    fun getContributorsOfType(film: Film, type: ContributionType): List<ContributorSummary> {
        val contributions = film.contributions
        for (contribution in contributions) {
            if (type.name == contribution.type.name) {
                return contribution.contributors
            }
        }
        return listOf()
    }

    /**
     * Returns null when the id is null, when relationships is null, or when no entry's member id
     * matches. If several entries match, the first one wins.
     */
    fun FilmSummary.memberRelationship(myMemberId: String?): FilmRelationship? {
        if (myMemberId == null) return null
        return relationships?.find {
            it.member.id == myMemberId
        }?.relationship
    }
    @Deprecated(message = "Use the extension property FilmSummary.myRelationship", replaceWith = ReplaceWith(expression = "filmSummary.myRelationship", "com.zalsanex.zalsanex.helpers.FilmHelper.myRelationship"))
    fun getMyRelationship(filmSummary: FilmSummary): FilmRelationship? {
        // The property looks up the current member's id and then calls memberRelationship with it.
        return filmSummary.myRelationship
    }
}
