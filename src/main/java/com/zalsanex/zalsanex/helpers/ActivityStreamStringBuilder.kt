/*
 * Turns feed activity objects into short English sentences held in SpannableStringBuilder
 * instances, with film and list titles added through Fonts.appendSpan in the SEMIBOLD style.
 * stringForActivity picks a per-type builder by runtime type, and each builder puts together an
 * actor phrase, a verb and an object phrase. Each builder compares member ids with
 * CurrentMemberManager.memberId, so the signed-in member's own activity reads as "You" or "your".
 * The possessive for someone else's review or list comes from the actor's pronoun, "their", or
 * StringTransformations.possessify, depending on who owns it.
 */
package com.zalsanex.zalsanex.helpers

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.zalsanex.api.model.DiaryEntryActivity
import com.zalsanex.api.model.FilmLikeActivity
import com.zalsanex.api.model.FilmRatingActivity
import com.zalsanex.api.model.FilmWatchActivity
import com.zalsanex.api.model.FollowActivity
import com.zalsanex.api.model.IAbstractActivity
import com.zalsanex.api.model.ListActivity
import com.zalsanex.api.model.ListCommentActivity
import com.zalsanex.api.model.ListLikeActivity
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewActivity
import com.zalsanex.api.model.ReviewCommentActivity
import com.zalsanex.api.model.ReviewLikeActivity
import com.zalsanex.api.model.ReviewResponseActivity
import com.zalsanex.api.model.StoryActivity
import com.zalsanex.api.model.WatchlistActivity
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.xk72.lang.StringUtils

/**
 * Utility class to parse Zalsanex activity objects into english phrases ✅🙌
 */
object ActivityStreamStringBuilder {

    /**
     * Returns a SpannableStringBuilder describing the activity object passed in.
     *
     * For example: "You watched, liked and rated Citizen Kane ★★★★".
     */
    fun stringForActivity(activity: IAbstractActivity): SpannableStringBuilder? {
        // The branch is chosen by the activity's runtime type. Any IAbstractActivity subtype not
        // listed here yields null rather than an empty builder, so callers must handle null.
        return when (activity) {
            is ReviewActivity -> stringForReviewActivity(activity)
            is ReviewCommentActivity -> stringForReviewCommentActivity(activity)
            is ReviewLikeActivity -> stringForReviewLikeActivity(activity)
            is ReviewResponseActivity -> stringForReviewResponseActivity(activity)
            is ListActivity -> stringForListActivity(activity)
            is ListCommentActivity -> stringForListCommentActivity(activity)
            is ListLikeActivity -> stringForListLikeActivity(activity)
            is DiaryEntryActivity -> stringForDiaryEntryActivity(activity)
            is FilmRatingActivity -> stringForFilmRatingActivity(activity)
            is FilmWatchActivity -> stringForFilmWatchActivity(activity)
            is FilmLikeActivity -> stringForFilmLikeActivity(activity)
            is WatchlistActivity -> stringForWatchlistActivity(activity)
            is FollowActivity -> stringForFollowActivity(activity)
            is StoryActivity -> stringForStoryActivity(activity)
            else -> null
        }
    }

    /**
     * The sentence names the actor and then says whether a link or a story was published.
     */
    fun stringForStoryActivity(activity: StoryActivity): SpannableStringBuilder {
        val builder = SpannableStringBuilder().apply {
            val displayName = displayNameForMember(activity.member)
            append("$displayName published")

            // The story counts as a link only when its HTML body is blank and its url is not
            // blank. A story with both a body and a url reads "a story".
            if (StringUtils.isBlank(activity.story.bodyHtml) &&
                StringUtils.isNotBlank(activity.story.url)) {
                append(" a link")
            } else {
                append(" a story")
            }
        }
        return builder
    }

    /**
     * The sentence ends at the verb, as in "You reviewed", with no film title appended.
     */
    fun stringForReviewActivity(activity: ReviewActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)

        return SpannableStringBuilder().apply {
            append("$memberDisplayName reviewed")
        }
    }

    /**
     * A film review whose owner is neither the viewer nor the commenter reads, for example, "Ann
     * commented on " plus the possessified owner name and " review of " plus the film title.
     */
    fun stringForReviewCommentActivity(activity: ReviewCommentActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val review = activity.review

        // Only film log entries carry the owner and film used in the full sentence. Any other
        // ProductionLogEntry falls back to the generic "a review" wording.
        return if (review is ProductionLogEntry.FilmLogEntry) {
            val entry = review.value
            // The checks run in a fixed order: the signed-in member first, then the commenter
            // themselves. So if you comment on your own review, the sentence reads "your", not
            // your pronoun.
            val reviewOwnerDisplayName = if (entry.owner.id == CurrentMemberManager.memberId) {
                "your"
            } else if (entry.owner.id == activity.member.id) {
                if (activity.member.pronoun != null) activity.member.pronoun!!.possessiveAdjective else "their"
            } else {
                StringTransformations.possessify(entry.owner.displayName)
            }

            SpannableStringBuilder().apply {
                append("$memberDisplayName commented on $reviewOwnerDisplayName review of ")
                Fonts.appendSpan(this, entry.film.name, Fonts.Style.SEMIBOLD)
            }
        } else {
            SpannableStringBuilder().apply {
                append("$memberDisplayName commented on a review")
            }
        }
    }

    /**
     * The review's star rating, when present, goes between the owner phrase and "review". For
     * example, a 3.5 rating on your own review gives "You liked your ★★★½ review of" plus the
     * title.
     */
    fun stringForReviewLikeActivity(activity: ReviewLikeActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val review = activity.review

        return if (review is ProductionLogEntry.FilmLogEntry) {
            val entry = review.value
            val reviewedFilmTitle = entry.film.name
            val reviewOwnerDisplayName = if (entry.owner.id == CurrentMemberManager.memberId) {
                "your"
            } else if (entry.owner.id == activity.member.id) {
                activity.member.pronoun?.possessiveAdjective ?: "their"
            } else {
                StringTransformations.possessify(entry.owner.displayName)
            }
            // suffixStarOnHalf is true here, so a 0.5 rating shows as "½★" rather than a bare "½".
            // An unrated entry adds nothing, not even the space.
            val userRating = entry.rating?.let {
                " " + symbolStringForRating(it, suffixStarOnHalf = true)
            } ?: ""
            SpannableStringBuilder().apply {
                append("$memberDisplayName liked $reviewOwnerDisplayName$userRating review of ")
                Fonts.appendSpan(this, reviewedFilmTitle, Fonts.Style.SEMIBOLD)
            }
        } else {
            SpannableStringBuilder().apply {
                append("$memberDisplayName liked a review")
            }
        }
    }

    /**
     * The owner check uses let on the review owner, so it is the owner being replied to that
     * decides "your", the actor's pronoun, or the possessified name.
     */
    fun stringForReviewResponseActivity(activity: ReviewResponseActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val review = activity.review

        return if (review is ProductionLogEntry.FilmLogEntry) {
            val reviewedFilmTitle = review.value.film.name
            val reviewOwnerDisplayName = review.value.owner.let {
                if (it.id == CurrentMemberManager.memberId) {
                    "your"
                } else if (it.id == activity.member.id) {
                    activity.member.pronoun?.possessiveAdjective ?: "their"
                } else {
                    StringTransformations.possessify(review.value.owner.displayName)
                }
            }
            SpannableStringBuilder().apply {
                append("$memberDisplayName received a reply to $reviewOwnerDisplayName review of ")
                Fonts.appendSpan(this, reviewedFilmTitle, Fonts.Style.SEMIBOLD)
            }
        } else {
            SpannableStringBuilder().apply {
                append("$memberDisplayName received a reply to a review")
            }
        }
    }

    /**
     * The builder returns "X listed <name>" or "X cloned <name> from <owner> <original> list",
     * followed by an optional film-count suffix in the tertiary text colour.
     */
    fun stringForListActivity(activity: ListActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val listName = activity.list.name
        // A list with zero films gets an empty suffix. Otherwise the suffix is a space plus the
        // count phrase from UIUtils.stringForNounWithCount.
        val listFilmCountString = if (activity.list.filmCount == 0) {
            ""
        } else {
            val filmCountString = UIUtils.stringForNounWithCount("film", activity.list.filmCount)
            " $filmCountString"
        }
        val listDescription: SpannableStringBuilder

        // clonedFrom is read again with !! on each use instead of being captured once.
        if (activity.clonedFrom != null) {
            val originalListName = activity.clonedFrom!!.name
            // In this branch, the pronoun case compares the new list's owner with the source
            // list's owner, not with the acting member. It then uses the list owner's pronoun.
            val originalListOwnerDisplayName = if (activity.clonedFrom!!.owner.id == CurrentMemberManager.memberId) {
                "your"
            } else if (activity.list.owner.id == activity.clonedFrom!!.owner.id) {
                if (activity.list.owner.pronoun != null) activity.list.owner.pronoun!!.possessiveAdjective else "their"
            } else {
                StringTransformations.possessify(activity.clonedFrom!!.owner.displayName)
            }
            listDescription = SpannableStringBuilder().apply {
                append("$memberDisplayName cloned ")
                Fonts.appendSpan(this, listName, Fonts.Style.SEMIBOLD)
                append(" from $originalListOwnerDisplayName ")
                Fonts.appendSpan(this, originalListName, Fonts.Style.SEMIBOLD)
                append(" list")
            }
        } else {
            listDescription = SpannableStringBuilder().apply {
                append("$memberDisplayName listed ")
                Fonts.appendSpan(this, listName, Fonts.Style.SEMIBOLD)
            }
        }

        // The film count is shown in the tertiary text colour
        listDescription.append(listFilmCountString)
        // The span starts at the length minus the suffix length, so it colours only the count
        // phrase appended just before it. With an empty suffix, the start and end are equal.
        listDescription.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    ZalsanexApplication.getContext()!!,
                    R.color.textColorTertiary
                )
            ),
            listDescription.length - listFilmCountString.length,
            listDescription.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return listDescription
    }

    /**
     * The owner possessive follows the same order as for reviews: "your" for the signed-in member,
     * then the commenter's pronoun or "their" when they own the list, and otherwise the owner's
     * possessified name.
     */
    fun stringForListCommentActivity(activity: ListCommentActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val listName = activity.list.name

        val listOwnerDisplayName = if (activity.list.owner.id == CurrentMemberManager.memberId) {
            "your"
        } else if (activity.list.owner.id == activity.member.id) {
            if (activity.member.pronoun != null) activity.member.pronoun!!.possessiveAdjective else "their"
        } else {
            StringTransformations.possessify(activity.list.owner.displayName)
        }
        val fullString = SpannableStringBuilder()
        fullString.append("$memberDisplayName commented on $listOwnerDisplayName ")
        Fonts.appendSpan(fullString, listName, Fonts.Style.SEMIBOLD)
        fullString.append(" list")
        return fullString
    }

    fun stringForListLikeActivity(activity: ListLikeActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val listName = activity.list.name

        // The check for the signed-in member comes before the self-like check, so liking your own
        // list reads "your" rather than a pronoun.
        val listOwnerDisplayName = if (activity.list.owner.id == CurrentMemberManager.memberId) {
            "your"
        } else {
            if (activity.member.id == activity.list.owner.id) {
                if (activity.member.pronoun != null) activity.member.pronoun!!.possessiveAdjective else "their"
            } else {
                StringTransformations.possessify(activity.list.owner.displayName)
            }
        }
        return SpannableStringBuilder().apply {
            append("$memberDisplayName liked $listOwnerDisplayName ")
            Fonts.appendSpan(this, listName, Fonts.Style.SEMIBOLD)
            append(" list")
        }
    }

    /**
     * Any diary entry that is not a film log entry yields an empty builder, not null.
     */
    fun stringForDiaryEntryActivity(activity: DiaryEntryActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val diaryEntry = activity.diaryEntry
        if (diaryEntry is ProductionLogEntry.FilmLogEntry) {
            val movieTitle = diaryEntry.value.film.name
            // When diaryDetails or rewatch is missing, the verb defaults to "watched". Only an
            // explicit true gives "rewatched".
            var watchStatus = diaryEntry.value.diaryDetails?.rewatch?.let {
                if (it) "rewatched" else "watched"
            } ?: "watched"

            // An entry with a review attached returns just the actor and verb, such as "You
            // watched". The title, like, rating and date are all skipped.
            if (diaryEntry.value.review != null) {
                return SpannableStringBuilder("$memberDisplayName $watchStatus")
            }

            // The verb phrase grows in this order. Rated and liked gives "watched, liked and
            // rated", rated only gives "watched and rated", and liked only gives "watched and
            // liked". The rating symbols themselves are returned as the let result.
            val userRatingString = diaryEntry.value.rating?.let {
                if (diaryEntry.value.like) {
                    watchStatus += ", liked"
                }
                watchStatus += " and rated"
                " " + symbolStringForRating(it, false)
            } ?: run {
                if (diaryEntry.value.like) {
                    watchStatus += " and liked"
                }
                ""
            }
            // The date clause is left out when LogEntryHelper.getDiaryDate returns null. Otherwise
            // it is " on " plus the date in UIUtils' extended format.
            val watchDateString = LogEntryHelper.getDiaryDate(diaryEntry.value)?.let {
                " on " + UIUtils.extendedDateFormatter().format(it)
            } ?: ""

            return SpannableStringBuilder().apply {
                append("$memberDisplayName $watchStatus ")
                Fonts.appendSpan(this, movieTitle, Fonts.Style.SEMIBOLD)
                append(userRatingString)
                append(watchDateString)
            }
        }
        return SpannableStringBuilder()
    }

    /**
     * The rating is not null-checked here and is passed with suffixStarOnHalf false, so a 0.5
     * rating shows as a lone "½".
     */
    fun stringForFilmRatingActivity(activity: FilmRatingActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val movieTitle = activity.film.name

        return SpannableStringBuilder().apply {
            append("$memberDisplayName rated ")
            Fonts.appendSpan(this, movieTitle, Fonts.Style.SEMIBOLD)
            append(" ${symbolStringForRating(activity.rating, false)}")
        }
    }

    fun stringForFilmWatchActivity(activity: FilmWatchActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val movieTitle = activity.film.name

        return SpannableStringBuilder().apply {
            append("$memberDisplayName watched ")
            Fonts.appendSpan(this, movieTitle, Fonts.Style.SEMIBOLD)
        }
    }

    fun stringForFilmLikeActivity(activity: FilmLikeActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val movieTitle = activity.film.name

        return SpannableStringBuilder().apply {
            append("$memberDisplayName liked ")
            Fonts.appendSpan(this, movieTitle, Fonts.Style.SEMIBOLD)
        }
    }

    /**
     * The possessive always refers to the actor. "your" is used when the actor is the signed-in
     * member, giving "You added <film> to your watchlist".
     */
    fun stringForWatchlistActivity(activity: WatchlistActivity): SpannableStringBuilder {
        val memberDisplayName = displayNameForMember(activity.member)
        val movieTitle = activity.film.name
        val pronoun = if (activity.member.id == CurrentMemberManager.memberId) {
            "your"
        } else if (activity.member.pronoun != null) {
            activity.member.pronoun!!.possessiveAdjective
        } else {
            "their"
        }
        return SpannableStringBuilder().apply {
            append("$memberDisplayName added ")
            Fonts.appendSpan(this, movieTitle, Fonts.Style.SEMIBOLD)
            append(" to $pronoun watchlist")
        }
    }

    /**
     * The follower's name is bold only when the signed-in member is the one followed, as in "<bold
     * name> followed you". A third-party follower appears in plain text, and the followed member
     * is bold unless they are "you".
     */
    fun stringForFollowActivity(activity: FollowActivity): SpannableStringBuilder {
        val memberIsCurrentUser = activity.member.id == CurrentMemberManager.memberId
        val followedIsCurrentUser = activity.followed.id == CurrentMemberManager.memberId
        return SpannableStringBuilder().apply {
            // A member shown as "You" is checked first, so a record of you following yourself
            // would read "You followed you".
            if (memberIsCurrentUser) {
                append("You")
            } else if (followedIsCurrentUser) {
                Fonts.appendSpan(this, activity.member.displayName, Fonts.Style.SEMIBOLD)
            } else {
                append(activity.member.displayName)
            }
            append(" followed ")
            if (followedIsCurrentUser) {
                append("you")
            } else {
                Fonts.appendSpan(this, activity.followed.displayName, Fonts.Style.SEMIBOLD)
            }
        }
    }

    /**
     * Returns "You" for the signed-in member and the display name for anyone else. The builders
     * put this straight at the start of each sentence.
     */
    private fun displayNameForMember(member: MemberSummary): String {
        return if (member.id == CurrentMemberManager.memberId) "You" else member.displayName
    }

    /**
     * The rating is doubled and truncated to an integer count of half stars. Each pair of halves
     * becomes "★" and an odd remainder becomes "½".
     */
    private fun symbolStringForRating(rating: Double, suffixStarOnHalf: Boolean): String {
        var userRatingString = ""
        val doubledRating = (rating * 2).toInt()
        var i = 0
        // The loop stops before the final odd half. For example, 3.5 doubles to 7, so i takes 0, 2
        // and 4 and adds three stars, then 7 % 2 adds "½", giving "★★★½". A 4.0 rating doubles to
        // 8 and gives four stars.
        while (i < doubledRating - 1) {
            userRatingString += "★"
            i += 2
        }
        if (doubledRating % 2 == 1) {
            userRatingString += "½"
            // Optionally follow a lone half star with a full star symbol
            if (suffixStarOnHalf && doubledRating == 1) {
                userRatingString += "★"
            }
        }
        return userRatingString
    }
}
