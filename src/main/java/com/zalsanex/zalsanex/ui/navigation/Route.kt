/*
 * Declares the app's navigation destinations as serializable Route types for type-safe navigation.
 * Objects stand for screens without arguments; the properties of each data class become that
 * destination's arguments. A default value makes an argument optional at call sites such as
 * navigate(Route.Story(id, url)). Properties of app types, such as request builders, tabs, tags
 * and rows, must themselves be serializable for these classes to compile.
 */
package com.zalsanex.zalsanex.ui.navigation

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MemberTag as ApiMemberTag
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.ui.fragments.film.FilmMembersFragmentHost
import com.zalsanex.zalsanex.ui.fragments.film.FilmReviewsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagFragmentHost
import com.zalsanex.zalsanex.ui.item.BrowseStaticDataListAdapter
import kotlinx.serialization.Serializable

/**
 * The destinations of the shared graph (createNavGraph). Type-safe navigation puts each property
 * into the destination's arguments under its own name, so each name is the key its fragment reads.
 */
@Serializable
sealed interface Route {
    /**
     * Destinations that take no arguments.
     */
    @Serializable data object Popular : Route
    @Serializable data object Activities : Route
    @Serializable data object Profile : Route
    @Serializable data object Welcome : Route
    @Serializable data object Login : Route
    @Serializable data object BrowseBy : Route
    @Serializable data object FeaturedLists : Route
    @Serializable data object VideoStoreLanding : Route
    @Serializable data object VideoStoreLibrary : Route

    /**
     * The single argument is a nullable string defaulting to null, so Route.Browse() needs no
     * arguments.
     */
    @Serializable data class Browse(val defaultSearchTerm: String? = null) : Route
    /**
     * kotlin.collections.List is written out because the nested List route below shadows that name
     * inside Route.
     */
    @Serializable data class BrowseStaticData(val title: String, val rows: kotlin.collections.List<BrowseStaticDataListAdapter.Row>) : Route

    /**
     * Only id is required; shouldGroundhogDay defaults to false.
     */
    @Serializable data class Film(val id: String, val shouldGroundhogDay: Boolean = false) : Route
    @Serializable data class FilmAvailability(val filmId: String, val owned: Boolean, val providerUrl: String?) : Route
    @Serializable data class FilmCollection(val id: String) : Route
    @Serializable data class FilmGenres(val filmId: String, val hasThemes: Boolean, val hasNanogenres: Boolean, val treasureHuntLocation: String? = null) : Route
    /**
     * top250Position and treasureHuntSublocation are nullable but have no defaults, so every
     * caller must pass them, even as null.
     */
    @Serializable data class FilmLists(val filmId: String, val filmName: String, val top250Position: Int?, val treasureHuntSublocation: String?) : Route

    /**
     * Only filmId and filmName are required; the relationship defaults to Watched and the opening
     * tab to null.
     */
    @Serializable data class FilmMembers(
        val filmId: String,
        val filmName: String,
        val reviewsHiddenReason: Production.ReviewsHiddenReason? = null,
        val treasureHuntSublocation: String? = null,
        val filmMemberRelationship: FilmMemberRelationship = FilmMemberRelationship.Watched,
        val openingTab: FilmMembersFragmentHost.Tabs? = null,
    ) : Route

    @Serializable data class FilmReviews(
        val filmId: String,
        val filmName: String,
        val reviewsHiddenReason: Production.ReviewsHiddenReason? = null,
        val treasureHuntSublocation: String? = null,
        val openingTab: FilmReviewsFragmentHost.Tabs? = null,
    ) : Route

    /** FilmsFragmentHost; the keys are those of FilmsGridFragment's ARG_ constants. */
    @Serializable data class Films(
        val requestBuilder: FilmsRequestBuilder,
        val title: String,
        val relationshipMemberId: String? = null,
        val fadeWatchedEnabled: Boolean = false,
        val enableFilterFallbackTitle: Boolean = true,
        val isCloseFriend: Boolean = false,
        val disabledFilters: kotlin.collections.List<FilterType>? = null,
    ) : Route

    /**
     * Carries the same properties and defaults as Films, so the same values can open either
     * destination.
     */
    @Serializable data class FilmsGrid(
        val requestBuilder: FilmsRequestBuilder,
        val title: String,
        val relationshipMemberId: String? = null,
        val fadeWatchedEnabled: Boolean = false,
        val enableFilterFallbackTitle: Boolean = true,
        val isCloseFriend: Boolean = false,
        val disabledFilters: kotlin.collections.List<FilterType>? = null,
    ) : Route

    @Serializable data class Contributor(val id: String, val contributionType: ContributionType? = null) : Route
    @Serializable data class ContributorCarousel(val contributionId: String) : Route

    /**
     * Because this class is named List, the other routes here must spell out
     * kotlin.collections.List.
     */
    @Serializable data class List(val id: String, val showComments: Boolean = false) : Route
    @Serializable data class LogEntry(val id: String, val showLatestComments: Boolean = false) : Route
    /**
     * StorySummariesRecyclerViewAdapter passes id and url and leaves showLatestComments false.
     */
    @Serializable data class Story(val id: String, val url: String? = null, val showLatestComments: Boolean = false) : Route
    @Serializable data class Web(val url: String, val title: String? = null, val insetNavigationBar: Boolean = false) : Route

    @Serializable data class Member(val id: String) : Route
    @Serializable data class MemberActivity(val id: String, val memberShortName: String? = null) : Route
    @Serializable data class MemberDiary(val memberId: String, val memberShortName: String?, val isCloseFriend: Boolean = false) : Route
    @Serializable data class MemberLikes(val memberId: String, val memberShortName: String?) : Route
    @Serializable data class MemberLists(val memberId: String, val memberShortName: String? = null, val title: String? = null) : Route
    @Serializable data class MemberWatchlist(val memberId: String, val memberShortName: String?) : Route
    @Serializable data class MemberTags(val memberId: String, val memberShortName: String?) : Route
    /**
     * Unlike the other member routes, memberShortName is non-null here.
     */
    @Serializable data class MemberNetwork(val memberId: String, val memberShortName: String, val openingTabRelationship: MemberRelationships? = null) : Route
    @Serializable data class MemberStats(val id: String) : Route
    @Serializable data class MemberStatsSummaries(val id: String) : Route
    @Serializable data class MemberStories(val memberId: String, val title: String) : Route

    /**
     * All four ids and names are nullable without defaults, so each caller must pass every one of
     * them.
     */
    @Serializable data class MemberLogEntries(
        val memberId: String?,
        val memberShortName: String?,
        val filmId: String?,
        val filmTitle: String?,
        val showReviews: Boolean = false,
    ) : Route

    /**
     * The API type is imported as ApiMemberTag because this class takes the name MemberTag. tag is
     * required, while memberTag defaults to null and the section to Films.
     */
    @Serializable data class MemberTag(
        val memberId: String,
        val memberShortName: String?,
        val memberTag: ApiMemberTag? = null,
        val tag: Tag,
        val primarySection: MemberTagFragmentHost.Tabs = MemberTagFragmentHost.Tabs.Films,
    ) : Route

    /** ReviewsFragment, opened for a member's reviews. */
    @Serializable data class MemberReviews(
        val memberId: String,
        val requestBuilder: LogEntriesRequestBuilder,
        val title: String?,
        val isCloseFriend: Boolean = false,
        val showFilm: Boolean = true,
        val showMember: Boolean = false,
    ) : Route

    /** ReviewsFragment, opened for any request. */
    @Serializable data class Reviews(
        val requestBuilder: LogEntriesRequestBuilder,
        val title: String?,
        val showFilm: Boolean = true,
        val showMember: Boolean = false,
    ) : Route

    @Serializable data class ReviewLikes(val logEntryId: String, val filmId: String, val filmName: String) : Route
    @Serializable data class GridReviews(val title: String?, val memberId: String, val includeFriends: IncludeFriends) : Route
    /**
     * Takes a members request builder and an optional title.
     */
    @Serializable data class Members(val requestBuilder: MembersRequestBuilder, val title: String? = null) : Route

    @Serializable data class VideoStoreCollection(val id: String) : Route
    /**
     * VideoStoreProductListAdapter opens this with the tapped product's id.
     */
    @Serializable data class VideoStoreDetails(val productId: String) : Route
    @Serializable data class VideoStoreFilms(val title: String, val requestBuilder: FilmsRequestBuilder) : Route
    @Serializable data class VideoStorePayment(val productId: String) : Route
}
