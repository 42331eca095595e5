/*
 * Groups sort options of type S under a category and resolves the group's display label. Only the
 * optional explicit label is serialized, under the key "categoryLabel"; the public getter has no
 * backing field and falls back to the category's label on each read.
 */
package com.zalsanex.zalsanex.model.filter

import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SortGroup<S : PaginatedRequestSort> @JvmOverloads constructor(
    val category: Category,
    val options: List<S>,
    @SerialName("categoryLabel")
    private val rawCategoryLabel: String? = null
) : java.io.Serializable {
    // Falls back to the category's own label when no explicit label was given
    val categoryLabel: String?
        get() = rawCategoryLabel ?: category.label

    /**
     * Labels repeat across constants, such as "Popularity", so a label cannot identify a category;
     * FirstGroup's null label leaves categoryLabel null unless one is passed.
     */
    enum class Category(val label: String?) {
        FirstGroup(null),
        WhenAdded("When Added"),
        WhenLiked("When Liked"),
        WhenWatched("When Watched"),
        ReleaseDate("Release Date"),
        AuthenticatedMemberDiary("Your Diary Date"),
        WhenPublished("When Published"),
        WhenCreated("When Created"),
        WhenUpdated("When Updated"),
        WhenAccessed("When Accessed"),
        AverageRating("Average Rating"),
        AuthenticatedMemberRating("Your Rating"),
        OwnerRating("Owner’s Rating"),
        MemberRating("Member’s Rating"),
        EntryRating("Review Rating"),
        FilmDuration("Film Length"),
        FilmPopularity("Popularity"),
        FilmPopularityWithFriends("Popularity With Friends"),
        MemberPopularity("Popularity"),
        MemberPopularityWithFriends("Popularity With Friends"),
        ListPopularity("Popularity"),
        ListPopularityWithFriends("Popularity With Friends"),
        ReviewPopularity("Popularity"),
        ReviewPopularityWithFriends("Popularity With Friends")
    }
}
