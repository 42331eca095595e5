/*
 * String route names for navigation destinations, plus the filmId argument key, all shared as
 * compile-time constants.
 */
package com.zalsanex.zalsanex.ui.navigation

object MainDestinations {
    const val ACTIVITY_ROUTE = "activity"
    const val FILM_ROUTE = "film"
    const val FILM_ID_KEY = "filmId"
    const val LIST_ROUTE = "list"
    const val MEMBER_ROUTE = "member"
    const val NEW_REVIEW_ROUTE = "newReview"
    const val POPULAR_ROUTE = "popular"
    const val PROFILE_ROUTE = "profile"
    const val REVIEW_ROUTE = "review"
    const val SEARCH_ROUTE = "search"
}
