package com.zalsanex.zalsanex.ui.fragments.popular

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalsanex.api.FeaturedApi
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.NewsApi
import com.zalsanex.api.VideoStoreApi
import com.zalsanex.api.model.FeaturedContentType
import com.zalsanex.api.model.FilmWhereClause
import com.zalsanex.api.model.FilmsResponse
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntriesResponse
import com.zalsanex.api.model.MemberStatisticsCounts
import com.zalsanex.api.model.NewsResponse
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration
import kotlinx.coroutines.flow.first
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Any one threshold is enough: more than 10 film likes or watches, or more than 5 reviews or diary
 * entries. Counts exactly at a threshold do not qualify.
 */
val MemberStatisticsCounts.hasBeenHereAWhile: Boolean
    get() = (this.filmLikes > 10) || (this.watches > 10) || (this.reviews > 5) || (this.diaryEntries > 5)

suspend fun DataStore<Preferences>.hasSeenOnboardingModal(): Boolean {
    val firstValue = this.data.first()[PopularViewModel.SEEN_ONBOARDING_KEY] == true
    Log.d("PopularViewModel \uD83D\uDE1C", "Datastore[SEEN_ONBOARDING] = ${firstValue}")
    // On a missing or false flag the key is written as false, so after the first call the key
    // always exists. Only a stored true counts as seen.
    return if (firstValue) true else {
        this.edit { preferences -> preferences[PopularViewModel.SEEN_ONBOARDING_KEY] = false }
        false
    }
}

suspend fun loadPopularFilms(): Result<FilmsResponse> = try {
    val params = FilmsApi.FilmsQueryParams(
        perPage = 18,
        select = setOf(FilmWhereClause.FeatureLength),
        sort = FilmsSort.FilmPopularityThisWeek
    )

    // A transport failure triggers a system status check before getOrThrow rethrows it. The catch
    // below then turns it into a failed Result, so callers never see an exception.
    ZalsanexAPIManager.shared().filmsAPI.films(params).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is FilmsApi.FilmsResponseStatus._200 -> Result.success(response.value)
            is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
            is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
        }
    }
} catch (t: Throwable) {
    // This catches every Throwable, including non-200 statuses turned into CommonThrowable, so
    // every path returns a Result.
    Result.failure(t)
}

/**
 * Only friends of the given member are included, and no member appears twice among the 12 entries.
 */
suspend fun loadNewFromFriends(memberId: String): Result<LogEntriesResponse> = try {
    val params = LogEntriesApi.GetLogEntriesQueryParams(
        perPage = 12,
        includeeId = memberId,
        filters = setOf(GetLogEntriesFilter.NoDuplicateMembers),
        includeFriends = IncludeFriends.Only
    )

    ZalsanexAPIManager.shared().logEntriesAPI.getLogEntries(params).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is LogEntriesApi.GetLogEntriesResponseStatus._200 -> Result.success(response.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
            is LogEntriesApi.GetLogEntriesResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
        }
    }
} catch (t: Throwable) {
    Result.failure(t)
}

suspend fun loadPopularWithFriends(): Result<FilmsResponse> = try {
    val params = FilmsApi.FilmsQueryParams(
        perPage = 12,
        sort = FilmsSort.FilmPopularityWithFriendsThisWeek
    )

    ZalsanexAPIManager.shared().filmsAPI.films(params).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is FilmsApi.FilmsResponseStatus._200 -> Result.success(response.value)
            is FilmsApi.FilmsResponseStatus._400 -> throw CommonThrowable.BadRequest(response.value)
            is FilmsApi.FilmsResponseStatus._403 -> throw CommonThrowable.Forbidden(response.value)
            is FilmsApi.FilmsResponseStatus._404 -> throw CommonThrowable.NotFound(response.value)
        }
    }
} catch (t: Throwable) {
    Result.failure(t)
}

suspend fun fetchMemberStatistics(memberId: String) = try {
    ZalsanexAPIManager.shared().membersAPI.getMemberStatistics(memberId).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { res ->
        when (res) {
            is MembersApi.GetMemberStatisticsResponseStatus._200 -> Result.success(res.value)
            is MembersApi.GetMemberStatisticsResponseStatus._404 -> throw CommonThrowable.NotFound(res.value)
        }
    }
} catch (e: Throwable) {
    Result.failure(e)
}

suspend fun loadVideoStoreHome() = try {
    ZalsanexAPIManager.shared().videoStoreAPI.videoStoreHome().onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { res ->
        when (res) {
            is VideoStoreApi.VideoStoreHomeResponseStatus._200 -> Result.success(res.value)
            is VideoStoreApi.VideoStoreHomeResponseStatus._400 -> throw CommonThrowable.BadRequest(res.value)
            is VideoStoreApi.VideoStoreHomeResponseStatus._403 -> throw CommonThrowable.Forbidden(res.value)
        }
    }
} catch (e: Throwable) {
    Result.failure(e)
}


suspend fun fetchLatestNews(): Result<NewsResponse> = try {
    // Only the single most recent news item is requested.
    val params = NewsApi.RecentNewsQueryParams(perPage = 1)

    // The when covers only the 200 status, so every other outcome arrives through the failure
    // branch.
    ZalsanexAPIManager.shared().newsAPI.recentNews(
        params
    ).onFailure { SystemStatusManager.checkStatus() }.getOrThrow().let { response ->
        when (response) {
            is NewsApi.RecentNewsResponseStatus._200 -> Result.success(response.value)
        }
    }
} catch (t: Throwable) {
    Result.failure(t)
}

suspend fun fetchFeaturedItem() = try {
    // Only featured trailers are requested.
    ZalsanexAPIManager.shared().featuredAPI.featuredContent(
        setOf(FeaturedContentType.FeaturedTrailer)
    ).onFailure { Log.d("FeaturedItemsViewModel", "Failure $it"); SystemStatusManager.checkStatus() }.getOrThrow().let { res ->
        when (res) {
            is FeaturedApi.FeaturedContentResponseStatus._200 -> {
                Log.d("FeaturedItemsViewModel", "Success")
                Result.success(res.value)
            }
        }
    }
} catch (e: Throwable) {
    Result.failure(e)
}

/**
 * Builds midnight UTC on January of the current UTC year, on the day given by
 * "year_in_review_start_day" clamped to 1..31 and zero-padded. Example: a value of 7 in 2025 gives
 * 2025-01-07T00:00:00Z; 0 becomes day 1 and 45 becomes day 31. The year is read from the clock,
 * not from remote config.
 */
internal val FirebaseRemoteConfig.yearInReviewStartDate: Instant
    get() = Instant.parse(
        "${
        Clock.System.now().toLocalDateTime(TimeZone.UTC).year
        }-01-${getLong("year_in_review_start_day").coerceIn(1, 31).toString().padStart(2, '0')}T00:00:00Z"
    )

/**
 * Negative remote values are clamped to zero days, so the duration is never negative and the
 * window can collapse to empty.
 */
internal val FirebaseRemoteConfig.yearInReviewDuration: Duration
    get() = getLong("year_in_review_duration")
        .coerceAtLeast(0)
        .toDuration(DurationUnit.DAYS)

/**
 * Returns null when no banner has ever been dismissed.
 */
internal suspend fun DataStore<Preferences>.dismissedYearInReviewBannerYear(): Int? = data.first()[PopularViewModel.dismissedYearInReviewBannerYear]

/**
 * The review year is the previous UTC calendar year, so an instant in January 2025 maps to 2024.
 * This pairs with a start date that always falls in January.
 */
internal val Instant.currentYearInReview: Int
    get() = toLocalDateTime(TimeZone.UTC).year - 1
