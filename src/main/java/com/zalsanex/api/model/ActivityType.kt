/*
 * Turns the type discriminator string of an activity item into one of 22 singleton objects, or
 * into Unknown for any other string, and back again. The companion's valueOf does the lookup and
 * the nested Serializer calls it on decode, while encoding writes the value property. Listed
 * strings come back as the identical object, and unlisted ones are carried through unchanged.
 * Several tokens, such as "ReviewActivity", also appear in ActivityFilter, but the two sealed
 * classes are separate types and their objects are never equal to each other.
 */
package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

/**
 * The "type" discriminator of an activity item.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = ActivityType.Serializer::class)
sealed class ActivityType : java.io.Serializable {
    /**
     * Holds the same string as value for every case, Unknown included.
     */
    abstract val name: String
    /**
     * The string sent and matched on the wire; toString, serialize and valueOf all use it.
     */
    abstract val value: String

    /**
     * Final, so neither the data objects nor Unknown generate their own toString, and string
     * templates print the raw token: "$t" gives "FilmWatchActivity".
     */
    final override fun toString(): String = value

    /**
     * Each data object is a single instance, so == compares against the same object that valueOf
     * returns. A when over ActivityType still needs an Unknown or else branch, because Unknown can
     * hold any string.
     */
    data object CombinedIncomingActivity : ActivityType() { override val name = "CombinedIncomingActivity"; override val value = "CombinedIncomingActivity" }
    data object CombinedPersonActivity : ActivityType() { override val name = "CombinedPersonActivity"; override val value = "CombinedPersonActivity" }
    data object DiaryEntryActivity : ActivityType() { override val name = "DiaryEntryActivity"; override val value = "DiaryEntryActivity" }
    data object FilmLikeActivity : ActivityType() { override val name = "FilmLikeActivity"; override val value = "FilmLikeActivity" }
    data object FilmRatingActivity : ActivityType() { override val name = "FilmRatingActivity"; override val value = "FilmRatingActivity" }
    data object FilmWatchActivity : ActivityType() { override val name = "FilmWatchActivity"; override val value = "FilmWatchActivity" }
    data object FollowActivity : ActivityType() { override val name = "FollowActivity"; override val value = "FollowActivity" }
    data object ListActivity : ActivityType() { override val name = "ListActivity"; override val value = "ListActivity" }
    data object ListCommentActivity : ActivityType() { override val name = "ListCommentActivity"; override val value = "ListCommentActivity" }
    data object ListLikeActivity : ActivityType() { override val name = "ListLikeActivity"; override val value = "ListLikeActivity" }
    data object ProductionLikeActivity : ActivityType() { override val name = "ProductionLikeActivity"; override val value = "ProductionLikeActivity" }
    data object ProductionRatingActivity : ActivityType() { override val name = "ProductionRatingActivity"; override val value = "ProductionRatingActivity" }
    data object ProductionWatchActivity : ActivityType() { override val name = "ProductionWatchActivity"; override val value = "ProductionWatchActivity" }
    data object ProductionWatchlistActivity : ActivityType() { override val name = "ProductionWatchlistActivity"; override val value = "ProductionWatchlistActivity" }
    data object ReviewActivity : ActivityType() { override val name = "ReviewActivity"; override val value = "ReviewActivity" }
    data object ReviewCommentActivity : ActivityType() { override val name = "ReviewCommentActivity"; override val value = "ReviewCommentActivity" }
    data object ReviewLikeActivity : ActivityType() { override val name = "ReviewLikeActivity"; override val value = "ReviewLikeActivity" }
    data object ReviewResponseActivity : ActivityType() { override val name = "ReviewResponseActivity"; override val value = "ReviewResponseActivity" }
    data object StoryActivity : ActivityType() { override val name = "StoryActivity"; override val value = "StoryActivity" }
    data object StoryCommentActivity : ActivityType() { override val name = "StoryCommentActivity"; override val value = "StoryCommentActivity" }
    data object StoryLikeActivity : ActivityType() { override val name = "StoryLikeActivity"; override val value = "StoryLikeActivity" }
    data object WatchlistActivity : ActivityType() { override val name = "WatchlistActivity"; override val value = "WatchlistActivity" }

    /**
     * Holds any unmatched string as given. Matching is exact and case-sensitive, so
     * "storyactivity" lands here. Two Unknowns with the same string are equal as data-class
     * values.
     */
    data class Unknown(override val value: String) : ActivityType() {
        override val name = value
    }

    companion object {
        /**
         * Lists the known cases only, in declaration order; Unknown is never included. A new case
         * needs a branch in valueOf to decode to its object and a slot here to be listed.
         */
        val entries: List<ActivityType> = listOf(CombinedIncomingActivity, CombinedPersonActivity, DiaryEntryActivity, FilmLikeActivity, FilmRatingActivity, FilmWatchActivity, FollowActivity, ListActivity, ListCommentActivity, ListLikeActivity, ProductionLikeActivity, ProductionRatingActivity, ProductionWatchActivity, ProductionWatchlistActivity, ReviewActivity, ReviewCommentActivity, ReviewLikeActivity, ReviewResponseActivity, StoryActivity, StoryCommentActivity, StoryLikeActivity, WatchlistActivity)

        /**
         * Never throws. Each of the 22 strings returns its object, and everything else, including
         * a string that differs only in case, is wrapped in a new Unknown.
         */
        fun valueOf(value: String): ActivityType = when (value) {
            "CombinedIncomingActivity" -> CombinedIncomingActivity
            "CombinedPersonActivity" -> CombinedPersonActivity
            "DiaryEntryActivity" -> DiaryEntryActivity
            "FilmLikeActivity" -> FilmLikeActivity
            "FilmRatingActivity" -> FilmRatingActivity
            "FilmWatchActivity" -> FilmWatchActivity
            "FollowActivity" -> FollowActivity
            "ListActivity" -> ListActivity
            "ListCommentActivity" -> ListCommentActivity
            "ListLikeActivity" -> ListLikeActivity
            "ProductionLikeActivity" -> ProductionLikeActivity
            "ProductionRatingActivity" -> ProductionRatingActivity
            "ProductionWatchActivity" -> ProductionWatchActivity
            "ProductionWatchlistActivity" -> ProductionWatchlistActivity
            "ReviewActivity" -> ReviewActivity
            "ReviewCommentActivity" -> ReviewCommentActivity
            "ReviewLikeActivity" -> ReviewLikeActivity
            "ReviewResponseActivity" -> ReviewResponseActivity
            "StoryActivity" -> StoryActivity
            "StoryCommentActivity" -> StoryCommentActivity
            "StoryLikeActivity" -> StoryLikeActivity
            "WatchlistActivity" -> WatchlistActivity
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<ActivityType>, java.io.Serializable {
        /**
         * Declares a primitive string kind, so JSON and similar formats write e.g.
         * "ListLikeActivity" rather than an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ActivityTypeSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: ActivityType) = encoder.encodeString(value.value)

        /**
         * A non-string input fails inside decodeString. Any string at all succeeds, so unlisted
         * types arrive as Unknown instead of an error.
         */
        override fun deserialize(decoder: Decoder): ActivityType = valueOf(decoder.decodeString())
    }
}
