package com.zalsanex.zalsanex.model

import com.zalsanex.api.om.ACountry
import com.zalsanex.api.om.AFilmSummary
import com.zalsanex.api.om.AGenre
import com.zalsanex.api.om.AImage
import com.zalsanex.api.om.ALanguage
import com.zalsanex.api.om.AMinigenre
import com.zalsanex.api.om.ANanogenre
import com.zalsanex.api.om.ANewsItem
import com.zalsanex.api.om.AStory
import com.zalsanex.api.om.ATheme
import com.zalsanex.api.om.ATreasureHuntItem
import com.zalsanex.api.om.LinkType
import com.zalsanex.zalsanex.ui.fragments.member.Identifiable
import com.zalsanex.om.ContributionType
import java.io.Serializable

/**
 * Internálně upravený film pro použití v libovolném view.
 * @param id Film id
 * @param name name of the film
 * @param originalName original name of the film (optional)
 * @param alternativeNames alternative names of the film
 * @param releaseYear year of release (optional)
 * @param contributions contributions to the movie (actors, directors)
 * @param genres genres of the film. (comedy, action...)
 * @param poster poster image (optional)
 * @param backdrop backdrop of the film (optional)
 * @param runTime length of the film (optional)
 */
data class LBXDFilm(
    val id: String,
    val name: String,
    val originalName: String?,
    val alternativeNames: List<String>,
    val releaseYear: Int?,
    val runTime: Int?,
    val description: String?,
    val tagline: String?,
    val backdropFocalPoint: Double?,
    val top250Position: Int?,
    val filmCollectionId: String?,
    val reviewsHidden: Boolean?,
    val posterCustomisable: Boolean = false,
    val genres: List<AGenre>,
    val contributions: List<LBXDFilmContributions>,
    val huntItems: List<ATreasureHuntItem>?,
    val backdrop: AImage?,
    val poster: AImage?,
    val trailer: LBXDFilmTrailer?,
    val links: List<LBXDLink>,
    val news: List<ANewsItem>?,
    val countries: List<ACountry>?,
    val originalLanguage: ALanguage?,
    val languages: List<ALanguage>?,
    val releases: List<Release>?,
    val recentStories: List<AStory>?,
    val similarTo: List<AFilmSummary>?,
    val themes: List<ATheme>?,
    val minigenres: List<AMinigenre>?,
    val nanogenres: List<ANanogenre>?,
    val targeting: List<String>?
) : Serializable, Identifiable {
    /**
     * Lists identify a film by its id, so two films with the same id count as one item even when
     * their other fields differ.
     */
    override val listIdentifier: String
        get() = id

    /**
     * Returns only the first group whose type matches, or null if no group has that type.
     */
    fun contributionsWithType(contributionType: ContributionType): LBXDFilmContributions? =
        contributions.find { contributionType == it.contributionType }

    /**
     * Vrátí první odkaz typu [type], nebo `null`.
     */
    fun linkWithType(type: LinkType): LBXDLink? =
        links.firstOrNull { type == it.linkType }

    /**
     * @return true if original language is missing or the spoken languages are not exactly the original language
     */
    fun hasDifferentSpokenLanguages(): Boolean {
        // A null list of spoken languages is treated as empty, so when an original language is
        // present the result is always true.
        val fspokenLanguages = languages ?: listOf<ALanguage>()
        val foriginalLanguage = originalLanguage ?: return true  // missing original language counts as different
        // Compares sets, so duplicates and order are ignored: spoken [fr, fr] against original fr
        // counts as the same, while [fr, en] or an empty list counts as different.
        return (fspokenLanguages.toSet() == setOf(foriginalLanguage)) == false
    }
}
