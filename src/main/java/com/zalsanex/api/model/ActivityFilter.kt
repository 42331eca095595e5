/*
 * Maps a fixed set of activity-stream filter tokens to singleton objects and keeps any other token
 * in Unknown, so decoding never fails on a string it does not know. Strings come in through
 * valueOf, which Serializer.deserialize calls. They go out through the value property, which
 * Serializer.serialize writes. A listed token therefore survives a round trip as the same object,
 * and an unlisted one as an equal Unknown. entries lists the 11 known objects and leaves Unknown
 * out.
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
 * A kind of activity to include in an activity stream.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = ActivityFilter.Serializer::class)
sealed class ActivityFilter : java.io.Serializable {
    abstract val name: String
    /**
     * The exact wire token. serialize writes it and valueOf matches it character for character, so
     * a known case's value, its branch in valueOf and its place in entries must change together.
     */
    abstract val value: String

    /**
     * Being final here stops the data objects and Unknown from generating their own toString, so
     * Unknown("X").toString() gives "X" rather than a "Unknown(value=X)" form.
     */
    final override fun toString(): String = value

    data object ReviewActivity : ActivityFilter() { override val name = "ReviewActivity"; override val value = "ReviewActivity" }
    data object ReviewCommentActivity : ActivityFilter() { override val name = "ReviewCommentActivity"; override val value = "ReviewCommentActivity" }
    data object ReviewLikeActivity : ActivityFilter() { override val name = "ReviewLikeActivity"; override val value = "ReviewLikeActivity" }
    data object ReviewResponseActivity : ActivityFilter() { override val name = "ReviewResponseActivity"; override val value = "ReviewResponseActivity" }
    data object ListActivity : ActivityFilter() { override val name = "ListActivity"; override val value = "ListActivity" }
    data object ListCommentActivity : ActivityFilter() { override val name = "ListCommentActivity"; override val value = "ListCommentActivity" }
    data object ListLikeActivity : ActivityFilter() { override val name = "ListLikeActivity"; override val value = "ListLikeActivity" }
    data object DiaryEntryActivity : ActivityFilter() { override val name = "DiaryEntryActivity"; override val value = "DiaryEntryActivity" }
    data object WatchlistActivity : ActivityFilter() { override val name = "WatchlistActivity"; override val value = "WatchlistActivity" }
    data object FollowActivity : ActivityFilter() { override val name = "FollowActivity"; override val value = "FollowActivity" }
    data object StoryActivity : ActivityFilter() { override val name = "StoryActivity"; override val value = "StoryActivity" }

    /**
     * The fallback is case-sensitive, so "reviewactivity" becomes Unknown("reviewactivity"). An
     * Unknown built directly with a listed token, such as Unknown("ListActivity"), is not equal to
     * ListActivity even though both encode the same.
     */
    data class Unknown(override val value: String) : ActivityFilter() {
        override val name = value
    }

    companion object {
        val entries: List<ActivityFilter> = listOf(ReviewActivity, ReviewCommentActivity, ReviewLikeActivity, ReviewResponseActivity, ListActivity, ListCommentActivity, ListLikeActivity, DiaryEntryActivity, WatchlistActivity, FollowActivity, StoryActivity)

        fun valueOf(value: String): ActivityFilter = when (value) {
            "ReviewActivity" -> ReviewActivity
            "ReviewCommentActivity" -> ReviewCommentActivity
            "ReviewLikeActivity" -> ReviewLikeActivity
            "ReviewResponseActivity" -> ReviewResponseActivity
            "ListActivity" -> ListActivity
            "ListCommentActivity" -> ListCommentActivity
            "ListLikeActivity" -> ListLikeActivity
            "DiaryEntryActivity" -> DiaryEntryActivity
            "WatchlistActivity" -> WatchlistActivity
            "FollowActivity" -> FollowActivity
            "StoryActivity" -> StoryActivity
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<ActivityFilter>, java.io.Serializable {
        /**
         * A primitive string descriptor makes formats such as JSON write each value as a bare
         * string, e.g. "FollowActivity", not as an object.
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.ActivityFilterSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: ActivityFilter) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): ActivityFilter = valueOf(decoder.decodeString())
    }
}
