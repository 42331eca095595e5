/*
 * Builds the app's fragment navigation graph from type-safe route classes and adds two
 * NavController helpers for moving between those destinations. A single type map is passed to
 * every registered destination, so any route property whose type is one of the custom model or
 * builder types listed there can be turned into a navigation argument and read back. The graph
 * builder pairs each fragment or dialog class with its route class. The navigate helper adds a
 * slide animation to each navigation, and the start-destination check compares the current
 * destination's id with the graph's start id.
 */
package com.zalsanex.zalsanex.ui.navigation

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.MemberRelationships
import com.zalsanex.api.model.MemberTag
import com.zalsanex.api.model.Production
import com.zalsanex.api.model.Tag
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductRelationshipPair
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.LogEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.MembersRequestBuilder
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.composables.filmsgrid.FilmsGridFragment
import com.zalsanex.zalsanex.ui.fragments.contributor.ContributorFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmAvailabilityFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmCollectionGridFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmGenresFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmListsFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmMembersFragmentHost
import com.zalsanex.zalsanex.ui.fragments.film.FilmReviewsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.film.FilmsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.films.ContributorCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.films.GridReviewsFragment
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.fragments.list.ListFragmentHost
import com.zalsanex.zalsanex.ui.fragments.lists.FeaturedListsFragment
import com.zalsanex.zalsanex.ui.fragments.login.LoginFragment
import com.zalsanex.zalsanex.ui.fragments.login.WelcomeFragment
import com.zalsanex.zalsanex.ui.fragments.member.ActivitiesFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberActivityStreamFragmentHost
import com.zalsanex.zalsanex.ui.fragments.member.MemberDiaryFragmentHost
import com.zalsanex.zalsanex.ui.fragments.member.MemberLikesFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberListsFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberLogEntriesFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberNetworkFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberProfileFragmentHost
import com.zalsanex.zalsanex.ui.fragments.member.MemberStatsFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberStatsSummariesFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagFragmentHost
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagsFragmentHost
import com.zalsanex.zalsanex.ui.fragments.member.MemberWatchlistFragment
import com.zalsanex.zalsanex.ui.fragments.member.MembersFragment
import com.zalsanex.zalsanex.ui.fragments.popular.PopularFragment
import com.zalsanex.zalsanex.ui.fragments.review.ReviewFragment
import com.zalsanex.zalsanex.ui.fragments.review.ReviewLikesFragmentHost
import com.zalsanex.zalsanex.ui.fragments.review.ReviewsFragment
import com.zalsanex.zalsanex.ui.fragments.search.BrowseByFragment
import com.zalsanex.zalsanex.ui.fragments.search.BrowseFragment
import com.zalsanex.zalsanex.ui.fragments.search.BrowseStaticDataFragment
import com.zalsanex.zalsanex.ui.fragments.stories.StoriesFragment
import com.zalsanex.zalsanex.ui.fragments.stories.StoryFragmentHost
import com.zalsanex.zalsanex.ui.fragments.user.MeFragment
import com.zalsanex.zalsanex.ui.fragments.user.notifications.PushNotificationSettingsFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreCollectionFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreFilmsFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreLandingFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreLibraryFragment
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreRentalFragment
import com.zalsanex.zalsanex.ui.fragments.web.WebFragment
import com.zalsanex.zalsanex.ui.item.BrowseStaticDataListAdapter

import kotlin.reflect.typeOf

/**
 * Keys are full KTypes, so nullability is part of the match: typeOf<ContributionType?>() and
 * typeOf<ContributionType>() are different keys. A route property is only covered here when its
 * declared type matches the entry exactly, for example a nullable MemberTag? property or a
 * non-null Tag property. Any route that uses a custom type must find that type in this map,
 * because the same map is handed to every destination below.
 */
private val typeMap = mapOf(
    typeOf<ContributionType?>() to NavType.contributionTypeType,
    typeOf<LogEntriesRequestBuilder>() to NavType.logEntriesRequestBuilderType,
    typeOf<FilmsRequestBuilder>() to NavType.filmsRequestBuilderType,
    typeOf<MembersRequestBuilder>() to NavType.membersRequestBuilderType,
    typeOf<List<FilterType>?>() to NavType.filterRowsType,
    typeOf<MemberTagFragmentHost.Tabs>() to NavType.memberTagFragmentHostTabsType,
    typeOf<Tag>() to NavType.tagType,
    typeOf<MemberTag?>() to NavType.memberTagType,
    typeOf<FilmMemberRelationship>() to NavType.filmMemberRelationshipType,
    typeOf<FilmMembersFragmentHost.Tabs?>() to NavType.filmMembersTabType,
    typeOf<FilmReviewsFragmentHost.Tabs?>() to NavType.filmReviewsTabType,
    typeOf<List<BrowseStaticDataListAdapter.Row>>() to NavType.staticDataRowsType,
    typeOf<IncludeFriends>() to NavType.includeFriendsType,
    typeOf<MemberRelationships?>() to NavType.memberRelationshipsType,
    typeOf<VideoStoreProductRelationshipPair>() to NavType.videoStoreProductRelationshipPairType,
    typeOf<VideoStoreProduct>() to NavType.videoStoreProductType,
    typeOf<Production.ReviewsHiddenReason?>() to NavType.reviewsHiddenReasonType
)

/**
 * Each call registers one destination whose arguments come from the properties of the route class
 * given as the second type parameter, using typeMap to encode the non-standard ones. Call this
 * inside the NavController's graph builder, before navigating to any of these routes.
 */
fun NavGraphBuilder.createNavGraph() {
    // Passing typeMap to every destination, even those without custom-typed properties, means a
    // route can gain such a property without its registration line having to change.
    fragment<ListFragmentHost, Route.List>(typeMap)
    fragment<FilmFragment, Route.Film>(typeMap)
    fragment<FilmMembersFragmentHost, Route.FilmMembers>(typeMap)
    fragment<FilmReviewsFragmentHost, Route.FilmReviews>(typeMap)
    fragment<FilmListsFragment, Route.FilmLists>(typeMap)
    fragment<FilmGenresFragment, Route.FilmGenres>(typeMap)
    fragment<FilmCollectionGridFragment, Route.FilmCollection>(typeMap)
    fragment<FilmAvailabilityFragment, Route.FilmAvailability>(typeMap)
    fragment<PopularFragment, Route.Popular>(typeMap)
    fragment<FeaturedListsFragment, Route.FeaturedLists>(typeMap)
    fragment<BrowseFragment, Route.Browse>(typeMap)
    fragment<ActivitiesFragment, Route.Activities>(typeMap)
    fragment<MemberActivityStreamFragmentHost, Route.MemberActivity>(typeMap)
    fragment<MeFragment, Route.Profile>(typeMap)
    fragment<MemberProfileFragmentHost, Route.Member>(typeMap)
    fragment<ReviewFragment, Route.LogEntry>(typeMap)
    fragment<LoginFragment, Route.Login>(typeMap)
    fragment<WelcomeFragment, Route.Welcome>(typeMap)
    fragment<FilmsFragmentHost, Route.Films>(typeMap)
    fragment<FilmsGridFragment, Route.FilmsGrid>(typeMap)
    fragment<ContributorFragment, Route.Contributor>(typeMap)
    fragment<MemberLogEntriesFragment, Route.MemberLogEntries>(typeMap)
    fragment<StoriesFragment, Route.MemberStories>(typeMap)
    fragment<StoryFragmentHost, Route.Story>(typeMap)
    fragment<MemberWatchlistFragment, Route.MemberWatchlist>(typeMap)
    fragment<MemberListsFragment, Route.MemberLists>(typeMap)
    fragment<MemberLikesFragment, Route.MemberLikes>(typeMap)
    fragment<MemberTagsFragmentHost, Route.MemberTags>(typeMap)
    fragment<MemberTagFragmentHost, Route.MemberTag>(typeMap)
    fragment<MemberNetworkFragment, Route.MemberNetwork>(typeMap)
    fragment<MemberStatsFragment, Route.MemberStats>(typeMap)
    fragment<MemberStatsSummariesFragment, Route.MemberStatsSummaries>(typeMap)
    fragment<MemberDiaryFragmentHost, Route.MemberDiary>(typeMap)
    fragment<ReviewsFragment, Route.MemberReviews>(typeMap)
    // ReviewsFragment serves both Route.MemberReviews and Route.Reviews, so each route gets its
    // own destination and the fragment receives whichever route's arguments were used.
    fragment<ReviewsFragment, Route.Reviews>(typeMap)
    fragment<ReviewLikesFragmentHost, Route.ReviewLikes>(typeMap)
    fragment<MembersFragment, Route.Members>(typeMap)
    fragment<WebFragment, Route.Web>(typeMap)
    fragment<BrowseByFragment, Route.BrowseBy>(typeMap)
    fragment<BrowseStaticDataFragment, Route.BrowseStaticData>(typeMap)
    fragment<GridReviewsFragment, Route.GridReviews>(typeMap)
    fragment<VideoStoreFilmsFragment, Route.VideoStoreFilms>(typeMap)
    fragment<VideoStoreCollectionFragment, Route.VideoStoreCollection>(typeMap)
    fragment<VideoStoreLandingFragment, Route.VideoStoreLanding>(typeMap)
    fragment<VideoStoreLibraryFragment, Route.VideoStoreLibrary>(typeMap)
    fragment<VideoStoreRentalFragment, Route.VideoStoreDetails>(typeMap)
    // Registered with dialog instead of fragment, so this route opens as a dialog over the current
    // destination instead of replacing it.
    dialog<ContributorCarouselFragment, Route.ContributorCarousel>(typeMap)

    // The route class is nested in SettingsActivity instead of the Route hierarchy, but it goes
    // through the same typeMap and is part of the same graph.
    fragment<PushNotificationSettingsFragment, SettingsActivity.Route.PushNotificationSettings>(typeMap)
}

/**
 * Takes only the Route type, so every screen route navigated through this helper gets the same
 * enter and exit animation that the slide extension configures.
 */
fun NavController.navigate(route: Route) {
    // The trailing lambda selects the controller's options-builder overload of navigate, so this
    // line does not call back into the helper itself.
    navigate(route) {
        anim {
            slide()
        }
    }
}

/**
 * The default argument is read on each call, so a call with no argument checks whatever
 * destination is showing at that moment.
 */
fun NavController.isStartDestination(destination: NavDestination? = currentDestination): Boolean {
    // currentDestination is null while the back stack is empty, and that case counts as not being
    // at the start destination.
    if (destination == null) return false
    // Only ids are compared. A destination passed in is at the start when its id equals the id of
    // the graph's configured start route.
    return graph.startDestinationId == destination.id
}
