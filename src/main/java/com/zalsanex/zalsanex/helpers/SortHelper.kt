/*
 * Turns a paginated request's sort option into display text at three levels of detail. Each of
 * nine sort types has three private extensions. label gives a short phrase that leaves out what is
 * sorted: rating sorts collapse to "Highest first" or "Lowest first", and popularity sorts give
 * only their period. fullLabel gives a phrase that names the field and reads on its own.
 * popularityLabel gives the period plus whether friends are included, or null for non-popularity
 * sorts, and builds all of its wording through PopularityInterval.popularityLabel. SortHelper
 * unwraps a PaginatedRequestSort and dispatches to the extension for the wrapped type.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.ContributionsSort
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.GetEntriesSort
import com.zalsanex.api.model.GetFilmCollectionDetailsSort
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.ListsSort
import com.zalsanex.api.model.MembersSort
import com.zalsanex.api.model.StoriesSort
import com.zalsanex.api.model.WatchlistSort
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort

/**
 * Short label for a films sort. Several variants share one string. The three high-to-low rating
 * sources all give "Highest first". A popularity sort gives only its period whether or not friends
 * are included, so FilmPopularityWithFriendsThisWeek and FilmPopularityThisWeek both give "This
 * week". The text alone therefore cannot be mapped back to a variant. Date and release-date sorts
 * share the "Newest first"/"Earliest first" pair. Any subtype not listed falls to else and gives
 * null.
 */
private fun FilmsSort.label(): String? = when (this) {
    is FilmsSort.FilmName -> "Film name"
    is FilmsSort.BestMatch -> "Best match"
    is FilmsSort.DateEarliestFirst -> "Earliest first"
    is FilmsSort.DateLatestFirst -> "Newest first"
    is FilmsSort.ReleaseDateLatestFirst -> "Newest first"
    is FilmsSort.ReleaseDateEarliestFirst -> "Earliest first"
    is FilmsSort.AuthenticatedMemberRatingHighToLow,
    is FilmsSort.MemberRatingHighToLow,
    is FilmsSort.AverageRatingHighToLow -> "Highest first"
    is FilmsSort.AuthenticatedMemberRatingLowToHigh,
    is FilmsSort.MemberRatingLowToHigh,
    is FilmsSort.AverageRatingLowToHigh -> "Lowest first"
    is FilmsSort.FilmDurationShortestFirst -> "Shortest first"
    is FilmsSort.FilmDurationLongestFirst -> "Longest first"
    is FilmsSort.FilmPopularity,
    is FilmsSort.FilmPopularityWithFriends -> "All time"
    is FilmsSort.FilmPopularityThisWeek,
    is FilmsSort.FilmPopularityWithFriendsThisWeek -> "This week"
    is FilmsSort.FilmPopularityThisMonth,
    is FilmsSort.FilmPopularityWithFriendsThisMonth -> "This month"
    is FilmsSort.FilmPopularityThisYear,
    is FilmsSort.FilmPopularityWithFriendsThisYear -> "This year"
    else -> null
}

/**
 * Self-contained label for a films sort. It names the field as well as the direction, so each
 * listed variant gets its own string. For example, DateLatestFirst gives "When added newest first"
 * where label gives only "Newest first", and AuthenticatedMemberRatingHighToLow reads "Your rating
 * highest first". Unlisted subtypes reach else and give null.
 */
private fun FilmsSort.fullLabel(): String? = when (this) {
    is FilmsSort.FilmName -> "Film name"
    is FilmsSort.BestMatch -> "Best match"
    is FilmsSort.DateEarliestFirst -> "When added earliest first"
    is FilmsSort.DateLatestFirst -> "When added newest first"
    is FilmsSort.ReleaseDateLatestFirst -> "Release date newest first"
    is FilmsSort.ReleaseDateEarliestFirst -> "Release date earliest first"
    is FilmsSort.AuthenticatedMemberRatingHighToLow -> "Your rating highest first"
    is FilmsSort.AuthenticatedMemberRatingLowToHigh -> "Your rating lowest first"
    is FilmsSort.MemberRatingHighToLow -> "Rating highest first"
    is FilmsSort.MemberRatingLowToHigh -> "Rating lowest first"
    is FilmsSort.AverageRatingHighToLow -> "Average rating highest first"
    is FilmsSort.AverageRatingLowToHigh -> "Average rating lowest first"
    is FilmsSort.FilmDurationShortestFirst -> "Film length shortest first"
    is FilmsSort.FilmDurationLongestFirst -> "Film length longest first"
    is FilmsSort.FilmPopularity -> "Film popularity"
    is FilmsSort.FilmPopularityThisWeek -> "Film popularity this week"
    is FilmsSort.FilmPopularityThisMonth -> "Film popularity this month"
    is FilmsSort.FilmPopularityThisYear -> "Film popularity this year"
    is FilmsSort.FilmPopularityWithFriends -> "Film popularity with friends"
    is FilmsSort.FilmPopularityWithFriendsThisWeek -> "Film popularity with friends this week"
    is FilmsSort.FilmPopularityWithFriendsThisMonth -> "Film popularity with friends this month"
    is FilmsSort.FilmPopularityWithFriendsThisYear -> "Film popularity with friends this year"
    else -> null
}

/**
 * Maps each of the eight films popularity variants to an interval and a friends flag, then lets
 * PopularityInterval.popularityLabel word it. FilmPopularityWithFriendsThisMonth becomes ThisMonth
 * with withFriends = true, giving "With friends this month". The interval wording never returns
 * null, so a null here means the sort is not one of these eight variants.
 */
private fun FilmsSort.popularityLabel(): String? = when (this) {
    is FilmsSort.FilmPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    is FilmsSort.FilmPopularityThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = false)
    is FilmsSort.FilmPopularityThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = false)
    is FilmsSort.FilmPopularityThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = false)
    is FilmsSort.FilmPopularityWithFriends -> PopularityInterval.AllTime.popularityLabel(withFriends = true)
    is FilmsSort.FilmPopularityWithFriendsThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = true)
    is FilmsSort.FilmPopularityWithFriendsThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = true)
    is FilmsSort.FilmPopularityWithFriendsThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = true)
    else -> null
}

/**
 * Short label for a log-entries sort. There is no else branch: Unknown is matched explicitly and
 * gives null, so the when must name every subtype, and adding one to GetLogEntriesSort fails to
 * compile here until it gets a label. Review and film popularity share period strings, so
 * ReviewPopularityThisYear and FilmPopularityWithFriendsThisYear both give "This year". All five
 * high-to-low rating sorts give "Highest first".
 */
private fun GetLogEntriesSort.label(): String? = when (this) {
    is GetLogEntriesSort.WhenAdded -> "Review date"
    is GetLogEntriesSort.WhenLiked -> "Liked date"
    is GetLogEntriesSort.Date -> "Diary date"
    is GetLogEntriesSort.DiaryCount -> "Diary count"
    is GetLogEntriesSort.EntryRatingHighToLow,
    is GetLogEntriesSort.AuthenticatedMemberRatingHighToLow,
    is GetLogEntriesSort.MemberRatingHighToLow,
    is GetLogEntriesSort.AverageRatingHighToLow,
    is GetLogEntriesSort.RatingHighToLow -> "Highest first"
    is GetLogEntriesSort.EntryRatingLowToHigh,
    is GetLogEntriesSort.AuthenticatedMemberRatingLowToHigh,
    is GetLogEntriesSort.MemberRatingLowToHigh,
    is GetLogEntriesSort.AverageRatingLowToHigh,
    is GetLogEntriesSort.RatingLowToHigh -> "Lowest first"
    is GetLogEntriesSort.ReleaseDateLatestFirst -> "Newest first"
    is GetLogEntriesSort.ReleaseDateEarliestFirst -> "Earliest first"
    is GetLogEntriesSort.FilmName -> "Film name"
    is GetLogEntriesSort.FilmDurationShortestFirst -> "Shortest first"
    is GetLogEntriesSort.FilmDurationLongestFirst -> "Longest first"
    is GetLogEntriesSort.ReviewPopularity,
    is GetLogEntriesSort.FilmPopularity,
    is GetLogEntriesSort.ReviewPopularityWithFriends,
    is GetLogEntriesSort.FilmPopularityWithFriends -> "All time"
    is GetLogEntriesSort.ReviewPopularityThisWeek,
    is GetLogEntriesSort.FilmPopularityThisWeek,
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisWeek,
    is GetLogEntriesSort.FilmPopularityWithFriendsThisWeek -> "This week"
    is GetLogEntriesSort.ReviewPopularityThisMonth,
    is GetLogEntriesSort.FilmPopularityThisMonth,
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisMonth,
    is GetLogEntriesSort.FilmPopularityWithFriendsThisMonth -> "This month"
    is GetLogEntriesSort.ReviewPopularityThisYear,
    is GetLogEntriesSort.FilmPopularityThisYear,
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisYear,
    is GetLogEntriesSort.FilmPopularityWithFriendsThisYear -> "This year"
    is GetLogEntriesSort.ReviewCount -> "Review count"
    is GetLogEntriesSort.Unknown -> null
}

/**
 * Self-contained label for a log-entries sort, also exhaustive, with Unknown mapped to null. Not
 * every variant gets a distinct string: EntryRatingHighToLow, RatingHighToLow and
 * MemberRatingHighToLow all give "Rating highest first", and the low-to-high trio likewise all
 * give "Rating lowest first". This text therefore cannot identify the rating source. WhenAdded
 * reads "Review date" and Date reads "Diary date".
 */
private fun GetLogEntriesSort.fullLabel(): String? = when (this) {
    is GetLogEntriesSort.WhenAdded -> "Review date"
    is GetLogEntriesSort.WhenLiked -> "Liked date"
    is GetLogEntriesSort.Date -> "Diary date"
    is GetLogEntriesSort.DiaryCount -> "Diary count"
    is GetLogEntriesSort.ReviewCount -> "Review count"
    is GetLogEntriesSort.EntryRatingHighToLow -> "Rating highest first"
    is GetLogEntriesSort.EntryRatingLowToHigh -> "Rating lowest first"
    is GetLogEntriesSort.AuthenticatedMemberRatingHighToLow -> "Your rating highest first"
    is GetLogEntriesSort.AuthenticatedMemberRatingLowToHigh -> "Your rating lowest first"
    is GetLogEntriesSort.RatingHighToLow -> "Rating highest first"
    is GetLogEntriesSort.RatingLowToHigh -> "Rating lowest first"
    is GetLogEntriesSort.MemberRatingHighToLow -> "Rating highest first"
    is GetLogEntriesSort.MemberRatingLowToHigh -> "Rating lowest first"
    is GetLogEntriesSort.AverageRatingHighToLow -> "Average rating highest first"
    is GetLogEntriesSort.AverageRatingLowToHigh -> "Average rating lowest first"
    is GetLogEntriesSort.ReleaseDateLatestFirst -> "Release date newest first"
    is GetLogEntriesSort.ReleaseDateEarliestFirst -> "Release date earliest first"
    is GetLogEntriesSort.FilmName -> "Film name"
    is GetLogEntriesSort.FilmDurationShortestFirst -> "Film length shortest first"
    is GetLogEntriesSort.FilmDurationLongestFirst -> "Film length longest first"
    is GetLogEntriesSort.ReviewPopularity -> "Review popularity"
    is GetLogEntriesSort.ReviewPopularityThisWeek -> "Review popularity this week"
    is GetLogEntriesSort.ReviewPopularityThisMonth -> "Review popularity this month"
    is GetLogEntriesSort.ReviewPopularityThisYear -> "Review popularity this year"
    is GetLogEntriesSort.ReviewPopularityWithFriends -> "Review popularity with friends"
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisWeek -> "Review popularity with friends this week"
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisMonth -> "Review popularity with friends this month"
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisYear -> "Review popularity with friends this year"
    is GetLogEntriesSort.FilmPopularity -> "Film popularity"
    is GetLogEntriesSort.FilmPopularityThisWeek -> "Film popularity this week"
    is GetLogEntriesSort.FilmPopularityThisMonth -> "Film popularity this month"
    is GetLogEntriesSort.FilmPopularityThisYear -> "Film popularity this year"
    is GetLogEntriesSort.FilmPopularityWithFriends -> "Film popularity with friends"
    is GetLogEntriesSort.FilmPopularityWithFriendsThisWeek -> "Film popularity with friends this week"
    is GetLogEntriesSort.FilmPopularityWithFriendsThisMonth -> "Film popularity with friends this month"
    is GetLogEntriesSort.FilmPopularityWithFriendsThisYear -> "Film popularity with friends this year"
    is GetLogEntriesSort.Unknown -> null
}

/**
 * Popularity wording for log entries. Review and film popularity pass the same interval and flag,
 * so ReviewPopularityWithFriendsThisWeek and FilmPopularityWithFriendsThisWeek both give "With
 * friends this week". Only fullLabel keeps the review-versus-film distinction. Non-popularity
 * sorts and Unknown reach else and give null.
 */
private fun GetLogEntriesSort.popularityLabel(): String? = when (this) {
    is GetLogEntriesSort.ReviewPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    is GetLogEntriesSort.ReviewPopularityThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = false)
    is GetLogEntriesSort.ReviewPopularityThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = false)
    is GetLogEntriesSort.ReviewPopularityThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = false)
    is GetLogEntriesSort.ReviewPopularityWithFriends -> PopularityInterval.AllTime.popularityLabel(withFriends = true)
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = true)
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = true)
    is GetLogEntriesSort.ReviewPopularityWithFriendsThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = true)
    is GetLogEntriesSort.FilmPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    is GetLogEntriesSort.FilmPopularityThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = false)
    is GetLogEntriesSort.FilmPopularityThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = false)
    is GetLogEntriesSort.FilmPopularityThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = false)
    is GetLogEntriesSort.FilmPopularityWithFriends -> PopularityInterval.AllTime.popularityLabel(withFriends = true)
    is GetLogEntriesSort.FilmPopularityWithFriendsThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = true)
    is GetLogEntriesSort.FilmPopularityWithFriendsThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = true)
    is GetLogEntriesSort.FilmPopularityWithFriendsThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = true)
    else -> null
}

/**
 * Short label for a lists sort. Published, created and accessed orders collapse to "Latest first"
 * or "Earliest first", using "Latest" where the film-based types use "Newest". Popularity variants
 * give only their period, with or without friends. Date gives "When updated". Unlisted subtypes
 * give null.
 */
private fun ListsSort.label(): String? = when (this) {
    is ListsSort.Date -> "When updated"
    is ListsSort.WhenPublishedLatestFirst,
    is ListsSort.WhenCreatedLatestFirst,
    is ListsSort.WhenAccessedLatestFirst -> "Latest first"
    is ListsSort.WhenPublishedEarliestFirst,
    is ListsSort.WhenCreatedEarliestFirst,
    is ListsSort.WhenAccessedEarliestFirst -> "Earliest first"
    is ListsSort.ListName -> "List name"
    is ListsSort.ListPopularity,
    is ListsSort.ListPopularityWithFriends -> "All time"
    is ListsSort.ListPopularityThisWeek,
    is ListsSort.ListPopularityWithFriendsThisWeek -> "This week"
    is ListsSort.ListPopularityThisMonth,
    is ListsSort.ListPopularityWithFriendsThisMonth -> "This month"
    is ListsSort.ListPopularityThisYear,
    is ListsSort.ListPopularityWithFriendsThisYear -> "This year"
    else -> null
}

/**
 * Full label for a lists sort. It names which timestamp is used, so WhenAccessedLatestFirst gives
 * "Accessed latest first" where label gives only "Latest first". Popularity variants carry the
 * "List popularity" prefix. Unlisted subtypes give null.
 */
private fun ListsSort.fullLabel(): String? = when (this) {
    is ListsSort.Date -> "When updated"
    is ListsSort.WhenAccessedLatestFirst -> "Accessed latest first"
    is ListsSort.WhenAccessedEarliestFirst -> "Accessed earliest first"
    is ListsSort.WhenPublishedLatestFirst -> "Published latest first"
    is ListsSort.WhenPublishedEarliestFirst -> "Published earliest first"
    is ListsSort.WhenCreatedLatestFirst -> "Created latest first"
    is ListsSort.WhenCreatedEarliestFirst -> "Created earliest first"
    is ListsSort.ListName -> "List name"
    is ListsSort.ListPopularity -> "List popularity"
    is ListsSort.ListPopularityThisWeek -> "List popularity this week"
    is ListsSort.ListPopularityThisMonth -> "List popularity this month"
    is ListsSort.ListPopularityThisYear -> "List popularity this year"
    is ListsSort.ListPopularityWithFriends -> "List popularity with friends"
    is ListsSort.ListPopularityWithFriendsThisWeek -> "List popularity with friends this week"
    is ListsSort.ListPopularityWithFriendsThisMonth -> "List popularity with friends this month"
    is ListsSort.ListPopularityWithFriendsThisYear -> "List popularity with friends this year"
    else -> null
}

/**
 * Popularity wording for the eight list popularity variants, built through PopularityInterval.
 * ListPopularityWithFriends gives "With friends", ListPopularity gives "All time", and
 * ListPopularityWithFriendsThisYear gives "With friends this year". Other sorts give null.
 */
private fun ListsSort.popularityLabel(): String? = when (this) {
    is ListsSort.ListPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    is ListsSort.ListPopularityThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = false)
    is ListsSort.ListPopularityThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = false)
    is ListsSort.ListPopularityThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = false)
    is ListsSort.ListPopularityWithFriends -> PopularityInterval.AllTime.popularityLabel(withFriends = true)
    is ListsSort.ListPopularityWithFriendsThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = true)
    is ListsSort.ListPopularityWithFriendsThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = true)
    is ListsSort.ListPopularityWithFriendsThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = true)
    else -> null
}

/**
 * Short label for a contributions sort. Only four popularity variants are handled, none with
 * friends, so each maps straight to its period. Billing gives "Billing order". The three rating
 * sources collapse to "Highest first" or "Lowest first" as in the films version. Unlisted subtypes
 * give null.
 */
private fun ContributionsSort.label(): String? = when (this) {
    is ContributionsSort.Billing -> "Billing order"
    is ContributionsSort.FilmName -> "Film name"
    is ContributionsSort.ReleaseDateLatestFirst -> "Newest first"
    is ContributionsSort.ReleaseDateEarliestFirst -> "Earliest first"
    is ContributionsSort.AuthenticatedMemberRatingHighToLow,
    is ContributionsSort.MemberRatingHighToLow,
    is ContributionsSort.AverageRatingHighToLow -> "Highest first"
    is ContributionsSort.AuthenticatedMemberRatingLowToHigh,
    is ContributionsSort.MemberRatingLowToHigh,
    is ContributionsSort.AverageRatingLowToHigh -> "Lowest first"
    is ContributionsSort.FilmDurationShortestFirst -> "Shortest first"
    is ContributionsSort.FilmDurationLongestFirst -> "Longest first"
    is ContributionsSort.FilmPopularity -> "All time"
    is ContributionsSort.FilmPopularityThisWeek -> "This week"
    is ContributionsSort.FilmPopularityThisMonth -> "This month"
    is ContributionsSort.FilmPopularityThisYear -> "This year"
    else -> null
}

/**
 * Full label for a contributions sort. For the variants it shares with the films version the
 * wording is the same, for example "Film length shortest first". Billing keeps "Billing order".
 * Unlisted subtypes give null.
 */
private fun ContributionsSort.fullLabel(): String? = when (this) {
    is ContributionsSort.Billing -> "Billing order"
    is ContributionsSort.FilmName -> "Film name"
    is ContributionsSort.ReleaseDateLatestFirst -> "Release date newest first"
    is ContributionsSort.ReleaseDateEarliestFirst -> "Release date earliest first"
    is ContributionsSort.AuthenticatedMemberRatingHighToLow -> "Your rating highest first"
    is ContributionsSort.AuthenticatedMemberRatingLowToHigh -> "Your rating lowest first"
    is ContributionsSort.MemberRatingHighToLow -> "Rating highest first"
    is ContributionsSort.MemberRatingLowToHigh -> "Rating lowest first"
    is ContributionsSort.AverageRatingHighToLow -> "Average rating highest first"
    is ContributionsSort.AverageRatingLowToHigh -> "Average rating lowest first"
    is ContributionsSort.FilmDurationShortestFirst -> "Film length shortest first"
    is ContributionsSort.FilmDurationLongestFirst -> "Film length longest first"
    is ContributionsSort.FilmPopularity -> "Film popularity"
    is ContributionsSort.FilmPopularityThisWeek -> "Film popularity this week"
    is ContributionsSort.FilmPopularityThisMonth -> "Film popularity this month"
    is ContributionsSort.FilmPopularityThisYear -> "Film popularity this year"
    else -> null
}

/**
 * Popularity wording for the four handled contributions popularity sorts. Each passes withFriends
 * = false, so the result is one of "All time", "This week", "This month" or "This year". Anything
 * else gives null.
 */
private fun ContributionsSort.popularityLabel(): String? = when (this) {
    is ContributionsSort.FilmPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    is ContributionsSort.FilmPopularityThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = false)
    is ContributionsSort.FilmPopularityThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = false)
    is ContributionsSort.FilmPopularityThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = false)
    else -> null
}

/**
 * Short label for a list-entries sort. WhenAddedToList and AuthenticatedMemberDiaryLatestFirst
 * share "Newest first" with ReleaseDateLatestFirst, and the earliest-first trio share "Earliest
 * first", so one short string can stand for three different orders. ListRanking gives "List
 * order". The only popularity variant handled is all-time FilmPopularity. Unlisted subtypes give
 * null.
 */
private fun GetEntriesSort.label(): String? = when (this) {
    is GetEntriesSort.ListRanking -> "List order"
    is GetEntriesSort.WhenAddedToList -> "Newest first"
    is GetEntriesSort.WhenAddedToListEarliestFirst -> "Earliest first"
    is GetEntriesSort.FilmName -> "Film name"
    is GetEntriesSort.Shuffle -> "Shuffle"
    is GetEntriesSort.OwnerRatingHighToLow,
    is GetEntriesSort.AuthenticatedMemberRatingHighToLow,
    is GetEntriesSort.MemberRatingHighToLow,
    is GetEntriesSort.AverageRatingHighToLow -> "Highest first"
    is GetEntriesSort.OwnerRatingLowToHigh,
    is GetEntriesSort.AuthenticatedMemberRatingLowToHigh,
    is GetEntriesSort.MemberRatingLowToHigh,
    is GetEntriesSort.AverageRatingLowToHigh -> "Lowest first"
    is GetEntriesSort.ReleaseDateLatestFirst,
    is GetEntriesSort.AuthenticatedMemberDiaryLatestFirst -> "Newest first"
    is GetEntriesSort.ReleaseDateEarliestFirst,
    is GetEntriesSort.AuthenticatedMemberDiaryEarliestFirst -> "Earliest first"
    is GetEntriesSort.FilmDurationShortestFirst -> "Shortest first"
    is GetEntriesSort.FilmDurationLongestFirst -> "Longest first"
    is GetEntriesSort.FilmPopularity -> "All time"
    else -> null
}

/**
 * Full label for a list-entries sort. OwnerRating and MemberRating variants both read "Rating
 * highest first" or "Rating lowest first". The authenticated-member variants read "Your rating
 * ..." and "Your diary date ...". The added-to-list orders read "When added newest first" and
 * "When added earliest first". Unlisted subtypes give null.
 */
private fun GetEntriesSort.fullLabel(): String? = when (this) {
    is GetEntriesSort.ListRanking -> "List order"
    is GetEntriesSort.WhenAddedToList -> "When added newest first"
    is GetEntriesSort.WhenAddedToListEarliestFirst -> "When added earliest first"
    is GetEntriesSort.FilmName -> "Film name"
    is GetEntriesSort.Shuffle -> "Shuffle"
    is GetEntriesSort.OwnerRatingHighToLow -> "Rating highest first"
    is GetEntriesSort.OwnerRatingLowToHigh -> "Rating lowest first"
    is GetEntriesSort.AuthenticatedMemberRatingHighToLow -> "Your rating highest first"
    is GetEntriesSort.AuthenticatedMemberRatingLowToHigh -> "Your rating lowest first"
    is GetEntriesSort.MemberRatingHighToLow -> "Rating highest first"
    is GetEntriesSort.MemberRatingLowToHigh -> "Rating lowest first"
    is GetEntriesSort.AverageRatingHighToLow -> "Average rating highest first"
    is GetEntriesSort.AverageRatingLowToHigh -> "Average rating lowest first"
    is GetEntriesSort.ReleaseDateLatestFirst -> "Release date newest first"
    is GetEntriesSort.ReleaseDateEarliestFirst -> "Release date earliest first"
    is GetEntriesSort.AuthenticatedMemberDiaryLatestFirst -> "Your diary date newest first"
    is GetEntriesSort.AuthenticatedMemberDiaryEarliestFirst -> "Your diary date earliest first"
    is GetEntriesSort.FilmDurationShortestFirst -> "Film length shortest first"
    is GetEntriesSort.FilmDurationLongestFirst -> "Film length longest first"
    is GetEntriesSort.FilmPopularity -> "Film popularity"
    else -> null
}

/**
 * For list entries, only all-time FilmPopularity has popularity wording, giving "All time" through
 * PopularityInterval. Every other sort gives null.
 */
private fun GetEntriesSort.popularityLabel(): String? = when (this) {
    is GetEntriesSort.FilmPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    else -> null
}

/**
 * Short label for a watchlist sort. Added gives "When added" with no direction. All four
 * high-to-low rating sources share "Highest first", and all four low-to-high sources share "Lowest
 * first". Only all-time FilmPopularity is handled among popularity sorts. Unlisted subtypes give
 * null.
 */
private fun WatchlistSort.label(): String? = when (this) {
    is WatchlistSort.Added -> "When added"
    is WatchlistSort.FilmName -> "Film name"
    is WatchlistSort.Shuffle -> "Shuffle"
    is WatchlistSort.OwnerRatingHighToLow,
    is WatchlistSort.MemberRatingHighToLow,
    is WatchlistSort.AuthenticatedMemberRatingHighToLow,
    is WatchlistSort.AverageRatingHighToLow -> "Highest first"
    is WatchlistSort.OwnerRatingLowToHigh,
    is WatchlistSort.AuthenticatedMemberRatingLowToHigh,
    is WatchlistSort.MemberRatingLowToHigh,
    is WatchlistSort.AverageRatingLowToHigh -> "Lowest first"
    is WatchlistSort.ReleaseDateLatestFirst -> "Newest first"
    is WatchlistSort.ReleaseDateEarliestFirst -> "Earliest first"
    is WatchlistSort.FilmDurationShortestFirst -> "Shortest first"
    is WatchlistSort.FilmDurationLongestFirst -> "Longest first"
    is WatchlistSort.FilmPopularity -> "All time"
    else -> null
}

/**
 * Full label for a watchlist sort. It uses the same wording as list entries for the variants both
 * share, with OwnerRating and MemberRating both reading "Rating ...". Unlisted subtypes give null.
 */
private fun WatchlistSort.fullLabel(): String? = when (this) {
    is WatchlistSort.Added -> "When added"
    is WatchlistSort.FilmName -> "Film name"
    is WatchlistSort.Shuffle -> "Shuffle"
    is WatchlistSort.OwnerRatingHighToLow -> "Rating highest first"
    is WatchlistSort.OwnerRatingLowToHigh -> "Rating lowest first"
    is WatchlistSort.AuthenticatedMemberRatingHighToLow -> "Your rating highest first"
    is WatchlistSort.AuthenticatedMemberRatingLowToHigh -> "Your rating lowest first"
    is WatchlistSort.MemberRatingHighToLow -> "Rating highest first"
    is WatchlistSort.MemberRatingLowToHigh -> "Rating lowest first"
    is WatchlistSort.AverageRatingHighToLow -> "Average rating highest first"
    is WatchlistSort.AverageRatingLowToHigh -> "Average rating lowest first"
    is WatchlistSort.ReleaseDateLatestFirst -> "Release date newest first"
    is WatchlistSort.ReleaseDateEarliestFirst -> "Release date earliest first"
    is WatchlistSort.FilmDurationShortestFirst -> "Film length shortest first"
    is WatchlistSort.FilmDurationLongestFirst -> "Film length longest first"
    is WatchlistSort.FilmPopularity -> "Film popularity"
    else -> null
}

/**
 * As for list entries, only FilmPopularity maps to popularity wording, giving "All time". Anything
 * else gives null.
 */
private fun WatchlistSort.popularityLabel(): String? = when (this) {
    is WatchlistSort.FilmPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    else -> null
}

/**
 * Short label for a members sort. Date and Name keep plain one-word labels. Popularity variants
 * give only their period, so MemberPopularityWithFriendsThisMonth and MemberPopularityThisMonth
 * both give "This month". Unlisted subtypes give null.
 */
private fun MembersSort.label(): String? = when (this) {
    is MembersSort.Date -> "Date"
    is MembersSort.Name -> "Name"
    is MembersSort.MemberPopularity,
    is MembersSort.MemberPopularityWithFriends -> "All time"
    is MembersSort.MemberPopularityThisWeek,
    is MembersSort.MemberPopularityWithFriendsThisWeek -> "This week"
    is MembersSort.MemberPopularityThisMonth,
    is MembersSort.MemberPopularityWithFriendsThisMonth -> "This month"
    is MembersSort.MemberPopularityThisYear,
    is MembersSort.MemberPopularityWithFriendsThisYear -> "This year"
    else -> null
}

/**
 * Full label for a members sort. Popularity variants get the "Member popularity" prefix, plus
 * "with friends" and the period where these apply. MemberPopularityWithFriendsThisWeek gives
 * "Member popularity with friends this week". Unlisted subtypes give null.
 */
private fun MembersSort.fullLabel(): String? = when (this) {
    is MembersSort.Date -> "Date"
    is MembersSort.Name -> "Name"
    is MembersSort.MemberPopularity -> "Member popularity"
    is MembersSort.MemberPopularityThisWeek -> "Member popularity this week"
    is MembersSort.MemberPopularityThisMonth -> "Member popularity this month"
    is MembersSort.MemberPopularityThisYear -> "Member popularity this year"
    is MembersSort.MemberPopularityWithFriends -> "Member popularity with friends"
    is MembersSort.MemberPopularityWithFriendsThisWeek -> "Member popularity with friends this week"
    is MembersSort.MemberPopularityWithFriendsThisMonth -> "Member popularity with friends this month"
    is MembersSort.MemberPopularityWithFriendsThisYear -> "Member popularity with friends this year"
    else -> null
}

/**
 * Popularity wording for the eight member popularity variants, built through PopularityInterval.
 * MemberPopularityWithFriendsThisYear gives "With friends this year", and MemberPopularity gives
 * "All time". Other sorts give null.
 */
private fun MembersSort.popularityLabel(): String? = when (this) {
    is MembersSort.MemberPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    is MembersSort.MemberPopularityThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = false)
    is MembersSort.MemberPopularityThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = false)
    is MembersSort.MemberPopularityThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = false)
    is MembersSort.MemberPopularityWithFriends -> PopularityInterval.AllTime.popularityLabel(withFriends = true)
    is MembersSort.MemberPopularityWithFriendsThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = true)
    is MembersSort.MemberPopularityWithFriendsThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = true)
    is MembersSort.MemberPopularityWithFriendsThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = true)
    else -> null
}

/**
 * Short label for a stories sort. There is no else branch, so every StoriesSort subtype must be
 * named here. Unlike the other types, Unknown passes its own value through rather than mapping to
 * null. The published, created and updated orders collapse to "Latest first" or "Earliest first".
 */
private fun StoriesSort.label(): String? = when (this) {
    is StoriesSort.WhenPublishedLatestFirst,
    is StoriesSort.WhenCreatedLatestFirst,
    is StoriesSort.WhenUpdatedLatestFirst -> "Latest first"
    is StoriesSort.WhenPublishedEarliestFirst,
    is StoriesSort.WhenCreatedEarliestFirst,
    is StoriesSort.WhenUpdatedEarliestFirst -> "Earliest first"
    is StoriesSort.StoryTitle -> "Story title"
    is StoriesSort.PinnedFirst -> "Pinned first"
    is StoriesSort.WhenLiked -> "When liked"
    is StoriesSort.Unknown -> value
}

/**
 * Full label for a stories sort. Its return type is non-null String, so this is the one fullLabel
 * whose signature rules out null. SortHelper.fullLabel still returns String? because the other
 * types can return null. Unknown again passes its value through, so that value must have a
 * non-null String type for this to compile.
 */
private fun StoriesSort.fullLabel(): String = when (this) {
    is StoriesSort.WhenPublishedLatestFirst -> "Published latest first"
    is StoriesSort.WhenPublishedEarliestFirst -> "Published earliest first"
    is StoriesSort.WhenCreatedLatestFirst -> "Created latest first"
    is StoriesSort.WhenCreatedEarliestFirst -> "Created earliest first"
    is StoriesSort.WhenUpdatedLatestFirst -> "Updated latest first"
    is StoriesSort.WhenUpdatedEarliestFirst -> "Updated earliest first"
    is StoriesSort.StoryTitle -> "Story title"
    is StoriesSort.PinnedFirst -> "Pinned first"
    is StoriesSort.WhenLiked -> "When liked"
    is StoriesSort.Unknown -> value
}

/**
 * No stories sort has popularity wording, so this returns null for every input. As a result,
 * SortHelper.popularityLabel gives null for every stories sort.
 */
private fun StoriesSort.popularityLabel(): String? = null

/**
 * Short label for a collection-details sort. The rating sources collapse to "Highest first" or
 * "Lowest first" as in the films version. Popularity with or without friends gives the same period
 * text, so FilmPopularityWithFriendsThisWeek gives "This week". Unlisted subtypes give null.
 */
private fun GetFilmCollectionDetailsSort.label(): String? = when (this) {
    is GetFilmCollectionDetailsSort.FilmName -> "Film name"
    is GetFilmCollectionDetailsSort.AverageRatingHighToLow,
    is GetFilmCollectionDetailsSort.MemberRatingHighToLow,
    is GetFilmCollectionDetailsSort.AuthenticatedMemberRatingHighToLow -> "Highest first"
    is GetFilmCollectionDetailsSort.AverageRatingLowToHigh,
    is GetFilmCollectionDetailsSort.MemberRatingLowToHigh,
    is GetFilmCollectionDetailsSort.AuthenticatedMemberRatingLowToHigh -> "Lowest first"
    is GetFilmCollectionDetailsSort.FilmDurationLongestFirst -> "Longest first"
    is GetFilmCollectionDetailsSort.FilmDurationShortestFirst -> "Shortest first"
    is GetFilmCollectionDetailsSort.FilmPopularity,
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriends -> "All time"
    is GetFilmCollectionDetailsSort.FilmPopularityThisMonth,
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisMonth -> "This month"
    is GetFilmCollectionDetailsSort.FilmPopularityThisWeek,
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisWeek -> "This week"
    is GetFilmCollectionDetailsSort.FilmPopularityThisYear,
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisYear -> "This year"
    is GetFilmCollectionDetailsSort.ReleaseDateEarliestFirst -> "Earliest first"
    is GetFilmCollectionDetailsSort.ReleaseDateLatestFirst -> "Newest first"
    else -> null
}

/**
 * Full label for a collection-details sort. Every variant listed uses the same wording as the
 * films version, so both MemberRatingHighToLow variants read "Rating highest first". Unlisted
 * subtypes give null.
 */
private fun GetFilmCollectionDetailsSort.fullLabel(): String? = when (this) {
    is GetFilmCollectionDetailsSort.FilmName -> "Film name"
    is GetFilmCollectionDetailsSort.AuthenticatedMemberRatingHighToLow -> "Your rating highest first"
    is GetFilmCollectionDetailsSort.AuthenticatedMemberRatingLowToHigh -> "Your rating lowest first"
    is GetFilmCollectionDetailsSort.AverageRatingHighToLow -> "Average rating highest first"
    is GetFilmCollectionDetailsSort.AverageRatingLowToHigh -> "Average rating lowest first"
    is GetFilmCollectionDetailsSort.FilmDurationLongestFirst -> "Film length longest first"
    is GetFilmCollectionDetailsSort.FilmDurationShortestFirst -> "Film length shortest first"
    is GetFilmCollectionDetailsSort.FilmPopularity -> "Film popularity"
    is GetFilmCollectionDetailsSort.FilmPopularityThisMonth -> "Film popularity this month"
    is GetFilmCollectionDetailsSort.FilmPopularityThisWeek -> "Film popularity this week"
    is GetFilmCollectionDetailsSort.FilmPopularityThisYear -> "Film popularity this year"
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriends -> "Film popularity with friends"
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisMonth -> "Film popularity with friends this month"
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisWeek -> "Film popularity with friends this week"
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisYear -> "Film popularity with friends this year"
    is GetFilmCollectionDetailsSort.MemberRatingHighToLow -> "Rating highest first"
    is GetFilmCollectionDetailsSort.MemberRatingLowToHigh -> "Rating lowest first"
    is GetFilmCollectionDetailsSort.ReleaseDateEarliestFirst -> "Release date earliest first"
    is GetFilmCollectionDetailsSort.ReleaseDateLatestFirst -> "Release date newest first"
    else -> null
}

/**
 * Popularity wording for the eight collection popularity variants. For example,
 * FilmPopularityWithFriendsThisWeek becomes ThisWeek with withFriends = true and gives "With
 * friends this week". Other sorts give null.
 */
private fun GetFilmCollectionDetailsSort.popularityLabel(): String? = when (this) {
    is GetFilmCollectionDetailsSort.FilmPopularity -> PopularityInterval.AllTime.popularityLabel(withFriends = false)
    is GetFilmCollectionDetailsSort.FilmPopularityThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = false)
    is GetFilmCollectionDetailsSort.FilmPopularityThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = false)
    is GetFilmCollectionDetailsSort.FilmPopularityThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = false)
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriends -> PopularityInterval.AllTime.popularityLabel(withFriends = true)
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisMonth -> PopularityInterval.ThisMonth.popularityLabel(withFriends = true)
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisWeek -> PopularityInterval.ThisWeek.popularityLabel(withFriends = true)
    is GetFilmCollectionDetailsSort.FilmPopularityWithFriendsThisYear -> PopularityInterval.ThisYear.popularityLabel(withFriends = true)
    else -> null
}

/**
 * Holds the shared wording for every popularity label in this file: the interval picks the period
 * and withFriends picks the prefix. Every branch returns a string, so no null comes from here
 * despite the nullable return type. A null from a type's popularityLabel comes only from that
 * type's own else branch, or from the stories extension, which is fixed at null.
 */
private fun PopularityInterval.popularityLabel(withFriends: Boolean): String? {
    // The friends branch returns early, so the plain wording below is reached only when
    // withFriends is false.
    if (withFriends) {
        // There is no else branch, so this when must cover every PopularityInterval value. Adding
        // an interval fails to compile until both this when and the plain one below give it
        // wording.
        return when (this) {
            // All time with friends drops the period entirely, giving just "With friends" rather
            // than naming all time.
            PopularityInterval.AllTime -> "With friends"
            PopularityInterval.ThisWeek -> "With friends this week"
            PopularityInterval.ThisMonth -> "With friends this month"
            PopularityInterval.ThisYear -> "With friends this year"
        }
    }

    // Without friends, the wording matches the short label() text for the same period. A
    // popularity sort's label and popularityLabel therefore agree unless friends are included.
    // FilmPopularityThisWeek gives "This week" from both, while FilmPopularityWithFriendsThisWeek
    // gives "This week" from label and "With friends this week" from popularityLabel.
    return when (this) {
        PopularityInterval.AllTime -> "All time"
        PopularityInterval.ThisWeek -> "This week"
        PopularityInterval.ThisMonth -> "This month"
        PopularityInterval.ThisYear -> "This year"
    }
}

/**
 * Labels for a request's sort, whatever kind of list it sorts.
 */
object SortHelper {
    /**
     * Unwraps the request sort and calls the short label for its wrapped type. The when has no
     * else, so every PaginatedRequestSort subtype must be listed; a new subtype will not compile
     * until it is added here, in fullLabel and in popularityLabel. The result is null when the
     * inner sort has no short label, and for a stories Unknown it is that sort's value.
     */
    fun label(sort: PaginatedRequestSort): String? = when (sort) {
        is PaginatedRequestSort.GetEntriesSort -> sort.value.label()
        is PaginatedRequestSort.FilmsSort -> sort.value.label()
        is PaginatedRequestSort.ListsSort -> sort.value.label()
        is PaginatedRequestSort.MembersSort -> sort.value.label()
        is PaginatedRequestSort.ContributionsSort -> sort.value.label()
        is PaginatedRequestSort.CollectionDetailsSort -> sort.value.label()
        is PaginatedRequestSort.GetLogEntriesSort -> sort.value.label()
        is PaginatedRequestSort.WatchlistSort -> sort.value.label()
        is PaginatedRequestSort.StoriesSort -> sort.value.label()
    }

    /**
     * Same dispatch as label, but to the wording that names the field and reads on its own. For
     * example, a wrapped log-entries ReviewPopularityThisMonth gives "Review popularity this
     * month", where label gives "This month".
     */
    fun fullLabel(sort: PaginatedRequestSort): String? = when (sort) {
        is PaginatedRequestSort.GetEntriesSort -> sort.value.fullLabel()
        is PaginatedRequestSort.FilmsSort -> sort.value.fullLabel()
        is PaginatedRequestSort.ListsSort -> sort.value.fullLabel()
        is PaginatedRequestSort.MembersSort -> sort.value.fullLabel()
        is PaginatedRequestSort.ContributionsSort -> sort.value.fullLabel()
        is PaginatedRequestSort.CollectionDetailsSort -> sort.value.fullLabel()
        is PaginatedRequestSort.GetLogEntriesSort -> sort.value.fullLabel()
        is PaginatedRequestSort.WatchlistSort -> sort.value.fullLabel()
        is PaginatedRequestSort.StoriesSort -> sort.value.fullLabel()
    }

    /**
     * Same dispatch for popularity wording. The result is non-null only for the popularity
     * variants each type handles, and null for any stories sort, so a null here also tells a
     * caller the sort is not a handled popularity sort.
     */
    fun popularityLabel(sort: PaginatedRequestSort): String? = when (sort) {
        is PaginatedRequestSort.GetEntriesSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.FilmsSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.ListsSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.MembersSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.ContributionsSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.CollectionDetailsSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.GetLogEntriesSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.WatchlistSort -> sort.value.popularityLabel()
        is PaginatedRequestSort.StoriesSort -> sort.value.popularityLabel()
    }

    /**
     * Alias of label with the same result, since it goes through the same dispatch.
     */
    fun labelForSort(sort: PaginatedRequestSort): String? = label(sort)

    /**
     * Alias of fullLabel with the same result.
     */
    fun fullLabelForSort(sort: PaginatedRequestSort): String? = fullLabel(sort)
}
