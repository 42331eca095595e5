package com.zalsanex.zalsanex.model.filter.builder

import com.zalsanex.api.StoriesApi
import com.zalsanex.api.model.StoryMemberRelationship
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.model.filter.RequestMember
import com.zalsanex.zalsanex.model.filter.RequestStoryMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestStoryWherePublished

data class StoriesRequestBuilder(
    override var memberId: String? = null,
    override var memberShortName: String? = null,
    override var storyMemberRelationship: StoryMemberRelationship? = null,
    override var published: RequestStoryWherePublished.Published = RequestStoryWherePublished.Published.All,
    var sort: PaginatedRequestSort.StoriesSort? = null,
) : RequestBuilder<AbstractPaginatedRequest.StoriesRequest>,
    RequestMember,
    RequestStoryMemberRelationship,
    RequestStoryWherePublished {

    // Published "All" has no value and sends no where clause.
    override fun build() = AbstractPaginatedRequest.StoriesRequest(
        StoriesApi.StoriesQueryParams(
            sort = sort?.value,
            member = memberId,
            memberRelationship = storyMemberRelationship,
            where = published.value?.let { setOf(it) },
        )
    )
}
