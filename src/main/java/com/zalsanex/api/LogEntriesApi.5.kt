package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort
import com.zalsanex.api.model.FilmMemberRelationship
import com.zalsanex.api.model.GetLogEntriesFilter
import com.zalsanex.api.model.GetLogEntriesSort
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.LogEntryWhereClause
import com.zalsanex.api.model.PrivacyPolicy
import com.zalsanex.api.model.ReviewMemberRelationship
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class LogEntriesApi {

    /**
     * The property types here drive the overload choice: preferredLanguage is non-null, whereas
     * the direct getLogEntry overload accepts null.
     */
    interface IGetLogEntryQueryParams {
        val id: String
        val preferredLanguage: String
    }

    /**
     * sort is non-null here, yet the direct getReviewComments overload takes a nullable sort, so
     * params callers must always supply one.
     */
    interface IGetReviewCommentsQueryParams {
        val id: String
        val includeDeletions: Boolean?
        val perPage: Int?
        val cursor: String?
        val sort: CommentsSort
    }

    // Runs the log entries request on the IO dispatcher.
    open suspend fun getLogEntries(
        cursor: String? = null,
        perPage: Int? = null,
        sort: GetLogEntriesSort? = null,
        textFilter1: String? = null,
        textFilter2: String? = null,
        memberRelationship: ReviewMemberRelationship? = null,
        filmMemberRelationship: FilmMemberRelationship? = null,
        includeFriends: IncludeFriends? = null,
        numberFilter1: Int? = null,
        numberFilter2: Int? = null,
        numberFilter3: Int? = null,
        numberFilter4: Int? = null,
        privacyPolicy: PrivacyPolicy? = null,
        decimalFilter1: Double? = null,
        decimalFilter2: Double? = null,
        numberFilter5: Int? = null,
        numberFilter6: Int? = null,
        textFilter3: String? = null,
        stringSetFilter1: Set<String>? = null,
        stringSetFilter2: Set<String>? = null,
        textFilter4: String? = null,
        textFilter5: String? = null,
        textFilter6: String? = null,
        textFilter7: String? = null,
        textFilter8: String? = null,
        secondaryIncludeFriends: IncludeFriends? = null,
        listFilter1: List<String>? = null,
        listFilter2: List<String>? = null,
        textFilter9: String? = null,
        listFilter3: List<String>? = null,
        flagFilter1: Boolean? = null,
        flagFilter2: Boolean? = null,
        flagFilter3: Boolean? = null,
        flagFilter4: Boolean? = null,
        flagFilter5: Boolean? = null,
        where: Set<LogEntryWhereClause>? = null,
        filter: Set<GetLogEntriesFilter>? = null,
        textFilter10: String? = null,
        allowsReauth: Boolean = true,
    ): Result<GetLogEntriesResponseStatus> = withContext(Dispatchers.IO) {
        // Arguments are passed by position, so their order must match requestLogEntries exactly;
        // parameters of one type, such as the many String? text filters, would compile if swapped
        // but send the wrong filter.
        requestLogEntries(
            allowsReauth, cursor, perPage, sort, textFilter1, textFilter2, memberRelationship,
            filmMemberRelationship, includeFriends, numberFilter1, numberFilter2, numberFilter3, numberFilter4,
            privacyPolicy, decimalFilter1, decimalFilter2, numberFilter5, numberFilter6, textFilter3,
            stringSetFilter1, stringSetFilter2, textFilter4, textFilter5, textFilter6, textFilter7, textFilter8,
            secondaryIncludeFriends, listFilter1, listFilter2, textFilter9, listFilter3, flagFilter1, flagFilter2,
            flagFilter3, flagFilter4, flagFilter5, where, filter, textFilter10,
        )
    }

    // Reads the query parameters from [params] and always allows reauthentication.
    open suspend fun getLogEntry(params: IGetLogEntryQueryParams): Result<GetLogEntryResponseStatus> =
        getLogEntry(params.id, params.preferredLanguage, true)

    /**
     * Both entry points run on Dispatchers.IO, so callers may invoke them from the main thread;
     * the suspend call returns only after requestLogEntry finishes. preferredLanguage may be null
     * here, unlike the params overload.
     */
    open suspend fun getLogEntry(
        id: String,
        preferredLanguage: String? = null,
        allowsReauth: Boolean = true,
    ): Result<GetLogEntryResponseStatus> = withContext(Dispatchers.IO) {
        requestLogEntry(id, allowsReauth, preferredLanguage)
    }

    // Reads the query parameters from [params] and always allows reauthentication.
    open suspend fun getReviewComments(params: IGetReviewCommentsQueryParams): Result<GetReviewCommentsResponseStatus> =
        getReviewComments(params.id, params.cursor, params.perPage, params.sort, params.includeDeletions, true)

    /**
     * The request receives id and allowsReauth first, then the paging and sort options, in a
     * different order from this signature; keep both orders in step when adding parameters.
     */
    open suspend fun getReviewComments(
        id: String,
        cursor: String? = null,
        perPage: Int? = null,
        sort: CommentsSort? = null,
        includeDeletions: Boolean? = null,
        allowsReauth: Boolean = true,
    ): Result<GetReviewCommentsResponseStatus> = withContext(Dispatchers.IO) {
        requestReviewComments(id, allowsReauth, cursor, perPage, sort, includeDeletions)
    }

    /**
     * allowsReauth defaults to true; passing false lets a caller avoid a second reauthentication
     * attempt, such as when already retrying after one.
     */
    open suspend fun getReviewStatistics(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<GetReviewStatisticsResponseStatus> = withContext(Dispatchers.IO) {
        requestReviewStatistics(id, allowsReauth)
    }

    /**
     * Failures surface through the returned Result rather than as thrown exceptions, as with the
     * other calls in this class.
     */
    open suspend fun myRelationshipToReview(
        id: String,
        allowsReauth: Boolean = true,
    ): Result<MyRelationshipToReviewResponseStatus> = withContext(Dispatchers.IO) {
        requestMyRelationshipToReview(id, allowsReauth)
    }

}
