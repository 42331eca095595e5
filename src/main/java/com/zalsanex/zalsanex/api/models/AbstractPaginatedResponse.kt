/*
 * Wraps several API response models in one paginated shape, so callers can read a next value and a
 * typed item list without knowing which concrete response they hold. Each nested data class takes
 * one model object, keeps it as value, and passes that model's next and items to the shared base
 * constructor. Code that holds an AbstractPaginatedResponse<T> can handle every endpoint's page
 * the same way, while value still gives access to the full model.
 */
package com.zalsanex.zalsanex.api.models

import com.zalsanex.api.model.AbstractActivity
import com.zalsanex.api.model.AbstractSearchItem
import com.zalsanex.api.model.FilmContribution
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListComment
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.api.model.MemberFilmViewingRelationship
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.MemberTag
import com.zalsanex.api.model.NewsItem
import com.zalsanex.api.model.ReviewComment
import com.zalsanex.api.model.StoryComment
import com.zalsanex.api.model.StorySummary

/**
 * The constructor is private, so in Kotlin only classes declared inside this body can extend it,
 * and the set of wrappers is limited to the nested types below. next and items are read from the
 * wrapped model once, when the object is built, and are not refreshed afterwards.
 */
abstract class AbstractPaginatedResponse<T> private constructor(
    val next: String?,
    val items: List<T>,
) {
    /**
     * Each wrapper is a data class whose only constructor property is value, so its equals,
     * hashCode and copy work on the wrapped model and not on the inherited next and items.
     */
    data class ActivityResponse(val value: com.zalsanex.api.model.ActivityResponse)
        : AbstractPaginatedResponse<AbstractActivity>(value.next, value.items)

    data class FilmContributionsResponse(val value: com.zalsanex.api.model.FilmContributionsResponse)
        : AbstractPaginatedResponse<FilmContribution>(value.next, value.items)

    data class FilmsResponse(val value: com.zalsanex.api.model.FilmsResponse)
        : AbstractPaginatedResponse<FilmSummary>(value.next, value.items)

    data class FriendFilmRelationshipsResponse(val value: com.zalsanex.api.model.FriendFilmRelationshipsResponse)
        : AbstractPaginatedResponse<MemberFilmViewingRelationship>(value.next, value.items)

    data class ListCommentsResponse(val value: com.zalsanex.api.model.ListCommentsResponse)
        : AbstractPaginatedResponse<ListComment>(value.next, value.items)

    data class ListEntriesResponse(val value: com.zalsanex.api.model.ListEntriesResponse)
        : AbstractPaginatedResponse<ListEntry>(value.next, value.items)

    data class ListsResponse(val value: com.zalsanex.api.model.ListsResponse) :
        AbstractPaginatedResponse<ListSummary>(value.next, value.items)

    data class LogEntriesResponse(val value: com.zalsanex.api.model.LogEntriesResponse) :
        AbstractPaginatedResponse<FilmLogEntry>(value.next, value.items)

    data class MemberFilmRelationshipsResponse(val value: com.zalsanex.api.model.MemberFilmRelationshipsResponse)
        : AbstractPaginatedResponse<MemberFilmRelationship>(value.next, value.items)

    /**
     * Passes null instead of reading a next value from the model, so next on this wrapper is
     * always null whatever the model contains.
     */
    data class MemberTagsResponse(val value: com.zalsanex.api.model.MemberTagsResponse)
        : AbstractPaginatedResponse<MemberTag>(null, value.items)

    data class MembersResponse(val value: com.zalsanex.api.model.MembersResponse)
        : AbstractPaginatedResponse<MemberSummary>(value.next, value.items)

    data class NewsResponse(val value: com.zalsanex.api.model.NewsResponse)
        : AbstractPaginatedResponse<NewsItem>(value.next, value.items)

    data class ReviewCommentsResponse(val value: com.zalsanex.api.model.ReviewCommentsResponse)
        : AbstractPaginatedResponse<ReviewComment>(value.next, value.items)

    data class SearchResponse(val value: com.zalsanex.api.model.SearchResponse)
        : AbstractPaginatedResponse<AbstractSearchItem>(value.next, value.items)

    data class StoriesResponse(val value:com.zalsanex.api.model.StoriesResponse)
        : AbstractPaginatedResponse<StorySummary>(value.next, value.items)

    data class StoryCommentsResponse(val value: com.zalsanex.api.model.StoryCommentsResponse)
        : AbstractPaginatedResponse<StoryComment>(value.next, value.items)

    /**
     * As with MemberTagsResponse, next is always null here, and the items are plain strings rather
     * than a model type.
     */
    data class TagsResponse(val value: com.zalsanex.api.model.TagsResponse)
        : AbstractPaginatedResponse<String>(null, value.items)
}
