package com.zalsanex.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.List

@Serializable(FilmMemberRelationship.Serializer::class)
public sealed class FilmMemberRelationship : java.io.Serializable {
    public abstract val name: String

    /**
     * The exact wire string; valueOf matches on this case-sensitively, so changing it breaks
     * decoding of existing data.
     */
    public abstract val value: String

    /**
     * The film has been marked as a favorite by the current signed in member.
     */
    public data object Favorited : FilmMemberRelationship() {
        override val name: String = "Favorited"

        /**
         * Returns the wire string, so string templates and logs show the same text that is
         * serialized.
         */
        override fun toString(): String = value

        override val value: String = "Favorited"
    }

    /**
     * The film is being ignored by the current signed in member.
     */
    public data object Ignore : FilmMemberRelationship() {
        override val name: String = "Ignore"

        override fun toString(): String = value

        override val value: String = "Ignore"
    }

    /**
     * The film is in the watchlist of the current signed in member.
     */
    public data object InWatchlist : FilmMemberRelationship() {
        override val name: String = "InWatchlist"

        override fun toString(): String = value

        override val value: String = "InWatchlist"
    }

    /**
     * The film has been marked as liked by the current signed in member.
     */
    public data object Liked : FilmMemberRelationship() {
        override val name: String = "Liked"

        override fun toString(): String = value

        override val value: String = "Liked"
    }

    /**
     * The film is not in the watchlist of the current signed in member.
     */
    public data object NotInWatchlist : FilmMemberRelationship() {
        override val name: String = "NotInWatchlist"

        override fun toString(): String = value

        override val value: String = "NotInWatchlist"
    }

    /**
     * The film has not been marked as liked by the current signed in member.
     */
    public data object NotLiked : FilmMemberRelationship() {
        override val name: String = "NotLiked"

        override fun toString(): String = value

        override val value: String = "NotLiked"
    }

    /**
     * The film has not been rated by the current signed in member.
     */
    public data object NotRated : FilmMemberRelationship() {
        override val name: String = "NotRated"

        override fun toString(): String = value

        override val value: String = "NotRated"
    }

    /**
     * The film has not been marked as watched by the current signed in member.
     */
    public data object NotWatched : FilmMemberRelationship() {
        override val name: String = "NotWatched"

        override fun toString(): String = value

        override val value: String = "NotWatched"
    }

    /**
     * The film has been rated by the current signed in member.
     */
    public data object Rated : FilmMemberRelationship() {
        override val name: String = "Rated"

        override fun toString(): String = value

        override val value: String = "Rated"
    }

    /**
     * The film has been marked as watched by the current signed in member.
     */
    public data object Watched : FilmMemberRelationship() {
        override val name: String = "Watched"

        override fun toString(): String = value

        override val value: String = "Watched"
    }

    /**
     * Holds any wire string not matched by a known object; as a data class, two Unknown instances
     * with the same value are equal.
     */
    public data class Unknown(
        override val value: String,
    ) : FilmMemberRelationship() {
        /**
         * Mirrors value, since no separate symbolic name exists for an unrecognised string.
         */
        override val name: String = value

        override fun toString(): String = value
    }

    /**
     * Encodes the sealed hierarchy as a plain string instead of the polymorphic form
     * kotlinx.serialization would use by default for a sealed class.
     */
    internal object Serializer : KSerializer<FilmMemberRelationship>, java.io.Serializable {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "com.zalsanex.api.model.FilmMemberRelationshipSerializer",
            PrimitiveKind.STRING,
        )

        // Keeps the singleton after Java deserialization
        private fun readResolve(): Any = Serializer

        /**
         * Writes only the wire string, so a value encodes as a bare JSON string like "Watched",
         * not as an object with a type field.
         */
        override fun serialize(encoder: Encoder, value: FilmMemberRelationship) = encoder.encodeString(value.value)

        /**
         * Never fails on an unexpected string, because valueOf falls back to Unknown;
         * round-tripping Unknown("X") writes "X" back unchanged.
         */
        override fun deserialize(decoder: Decoder): FilmMemberRelationship = valueOf(decoder.decodeString())
    }

    public companion object {
        /**
         * Total over all strings: any value not matching a known object, including the empty
         * string or a case variant such as "liked", becomes Unknown(value) rather than throwing,
         * so new server values decode without failing.
         */
        public fun valueOf(value: String): FilmMemberRelationship = when (value) {
            Ignore.value -> Ignore
            NotInWatchlist.value -> NotInWatchlist
            Watched.value -> Watched
            InWatchlist.value -> InWatchlist
            Liked.value -> Liked
            Rated.value -> Rated
            Favorited.value -> Favorited
            NotLiked.value -> NotLiked
            NotRated.value -> NotRated
            NotWatched.value -> NotWatched
            else -> Unknown(value)
        }

        /**
         * Lists only the ten known objects, never Unknown, so code iterating entries sees no
         * unrecognised strings even after one was decoded. Its order differs from valueOf's
         * branches; neither order carries meaning.
         */
        public val entries: List<FilmMemberRelationship> = listOf(
            Ignore,
            Watched,
            NotWatched,
            Liked,
            NotLiked,
            Rated,
            NotRated,
            InWatchlist,
            NotInWatchlist,
            Favorited,
        )
    }
}
