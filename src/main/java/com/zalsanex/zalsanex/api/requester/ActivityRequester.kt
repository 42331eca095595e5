/*
 * Fetches one page of a member's activity feed on the IO dispatcher and returns it as a Result.
 * The filter sets and page size are mutable fields, so set them before calling getActivityPage;
 * each call reads their current values.
 */
package com.zalsanex.zalsanex.api.requester

import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.ActivityFilter
import com.zalsanex.api.model.ActivityResponse
import com.zalsanex.api.model.ActivityWhere
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityRequester(
    private val memberId: String
): Serializable {
    var where: MutableSet<ActivityWhere>? = mutableSetOf()
    var include: MutableSet<ActivityFilter>? = mutableSetOf()
    var perPage: Int = defaultPerPage

    companion object {
        const val defaultPerPage = 24
    }

    suspend fun getActivityPage(cursor: String?): Result<ActivityResponse> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val queryParams = MembersApi.ActivityQueryParams(
                    memberId = memberId,
                    cursor = cursor,
                    perPage = perPage,
                    include = this@ActivityRequester.include,
                    where = where,
                )

                val response = ZalsanexAPIManager.shared().membersAPI.activity(queryParams)

                // On a transport failure the system status check runs first and then the original
                // error is rethrown, which runCatching turns into a failed Result instead of
                // letting it propagate.
                response.onFailure {
                    SystemStatusManager.checkStatus()
                    throw it
                }.map {
                    // A 200 yields the response body, while a 404 becomes NotFound, which also
                    // ends up as a failed Result.
                    when (val status = it) {
                        is MembersApi.ActivityResponseStatus._200 -> status.value
                        is MembersApi.ActivityResponseStatus._404 -> throw CommonThrowable.NotFound(status.value)
                    }
                }.getOrThrow()
            }
        }
    }
}
