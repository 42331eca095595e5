/*
 * Extension functions that turn member status and search result type into the string labels used
 * for analytics, and hash an optional string with SHA-1.
 */
package com.zalsanex.zalsanex.helpers

import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.SearchResultType

import java.security.NoSuchAlgorithmException

/**
 * Member reports as "FREE" and Crew as "STAFF"; an Unknown status passes its raw value through
 * unchanged.
 */
fun MemberStatus.analytic(): String {
    return when (this) {
        MemberStatus.Crew -> "STAFF"
        MemberStatus.Patron -> "PATRON"
        MemberStatus.Pro -> "PRO"
        MemberStatus.Member -> "FREE"
        MemberStatus.Alum -> "ALUM"
        MemberStatus.Hq -> "HQ"
        is MemberStatus.Unknown -> this.value
    }
}

/**
 * A null type stands for an unfiltered search and reports as "All"; an Unknown type passes its raw
 * value through.
 */
fun SearchResultType?.analytic(): String {
    if (this == null) {
        return "All"
    }

    return when (this) {
        SearchResultType.ContributorSearchItem -> "Contributor"
        SearchResultType.FilmSearchItem -> "Film"
        SearchResultType.ListSearchItem -> "List"
        SearchResultType.MemberSearchItem -> "Member"
        SearchResultType.ReviewSearchItem -> "Review"
        SearchResultType.TagSearchItem -> "Tag"
        SearchResultType.ArticleSearchItem -> "Article"
        SearchResultType.PodcastSearchItem -> "Podcast"
        SearchResultType.StorySearchItem -> "Story"
        is SearchResultType.Unknown -> this.value
    }
}

/**
 * Null input returns null without hashing; otherwise HashUtils.sha1 does the work and may throw
 * NoSuchAlgorithmException.
 */
@Throws(NoSuchAlgorithmException::class)
fun String?.sha1(): String? {
    if (this == null) {
        return null
    }

    return HashUtils.sha1(this)
}
