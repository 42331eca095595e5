/*
 * Holds a member's activity tallies as flat integer counts, serializable through both
 * kotlinx.serialization and Java serialization.
 */
package com.zalsanex.api.model

import kotlinx.serialization.Serializable

/**
 * Only unpublishedLists and accessedSharedLists have defaults, so kotlinx decoding accepts input
 * missing those two, while every other count must be present.
 */
@Serializable
data class MemberStatisticsCounts(
    val filmLikes: Int,
    val listLikes: Int,
    val reviewLikes: Int,
    val storyLikes: Int,
    val watches: Int,
    val ratings: Int,
    val reviews: Int,
    val diaryEntries: Int,
    val diaryEntriesThisYear: Int,
    val diaryEntriesLastYear: Int,
    val filmsInDiaryThisYear: Int,
    val filmsInDiaryLastYear: Int,
    val watchlist: Int,
    val lists: Int,
    val unpublishedLists: Int? = null,
    val accessedSharedLists: Int? = null,
    val followers: Int,
    val following: Int,
    val listTags: Int,
    val filmTags: Int
) : java.io.Serializable
