package com.zalsanex.api

import com.zalsanex.api.model.CommentsSort

class ProductionLogEntriesApi {

    // Query parameters for fetching the comments of a review.
    interface IGetReviewCommentsQueryParams {
        val id: String
        /**
         * Nullable like the other optional fields; only id is required.
         */
        val perPage: Int?
        val cursor: String?
        val sort: CommentsSort?
        val includeDeletions: Boolean?
    }

    /**
     * Unpacks every field of the params object into the positional overload, so argument order
     * must track that overload's parameter list; same-typed neighbours (year, month, week, day)
     * would swap silently. The trailing true is passed for every call made through this wrapper.
     */
    suspend fun getProductionLogEntries(params: IGetProductionLogEntriesQueryParams): Result<GetProductionLogEntriesResponseStatus> =
        getProductionLogEntries(
            params.cursor,
            params.perPage,
            params.sort,
            params.production,
            params.member,
            params.memberRelationship,
            params.productionMemberRelationship,
            params.includeFriends,
            params.year,
            params.month,
            params.week,
            params.day,
            params.privacyPolicy,
            params.minRating,
            params.maxRating,
            params.productionDecade,
            params.productionYear,
            params.genre,
            params.includeGenre,
            params.excludeGenre,
            params.country,
            params.language,
            params.tag,
            params.tagCode,
            params.tagger,
            params.includeTaggerFriends,
            params.includeTags,
            params.excludeTags,
            params.service,
            params.availabilityType,
            params.exclusive,
            params.unavailable,
            params.includeOwned,
            params.negate,
            params.where,
            params.filter,
            params.preferredLanguage,
            true,
        )

    /**
     * The params interface lists perPage before cursor, but the overload takes cursor first; the
     * order here follows the overload. The trailing true is always passed.
     */
    suspend fun getReviewComments(params: IGetReviewCommentsQueryParams): Result<GetReviewCommentsResponseStatus> =
        getReviewComments(
            params.id,
            params.cursor,
            params.perPage,
            params.sort,
            params.includeDeletions,
            true,
        )

}
