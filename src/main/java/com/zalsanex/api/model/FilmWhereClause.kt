/*
 * Represents film filter tokens as 18 singleton objects plus an Unknown fallback for any other
 * string. valueOf does the exact, case-sensitive string lookup, and the nested Serializer uses it
 * to decode and writes the value property to encode. These values therefore travel as bare
 * strings, and a listed token always comes back as its own object. Most cases pair a condition
 * with its Not-prefixed opposite; Film and TV stand alone.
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
 * A filter on films, e.g. only released or only watched ones.
 * Sent and read as its plain string; a value not listed here decodes to Unknown.
 */
@Serializable(with = FilmWhereClause.Serializer::class)
sealed class FilmWhereClause : java.io.Serializable {
    abstract val name: String
    /**
     * The wire token. For every case it equals name, and toString, serialize and valueOf all
     * depend on it.
     */
    abstract val value: String

    /**
     * Final, so the data objects and Unknown keep this toString; interpolating TV yields "TV".
     */
    final override fun toString(): String = value

    /**
     * Each data object is one shared instance returned by valueOf, so identity and equality checks
     * both work. Its two strings must match its branch in valueOf.
     */
    data object InWatchlist : FilmWhereClause() { override val name = "InWatchlist"; override val value = "InWatchlist" }
    data object NotInWatchlist : FilmWhereClause() { override val name = "NotInWatchlist"; override val value = "NotInWatchlist" }
    data object Customised : FilmWhereClause() { override val name = "Customised"; override val value = "Customised" }
    data object NotCustomised : FilmWhereClause() { override val name = "NotCustomised"; override val value = "NotCustomised" }
    data object Watched : FilmWhereClause() { override val name = "Watched"; override val value = "Watched" }
    data object NotWatched : FilmWhereClause() { override val name = "NotWatched"; override val value = "NotWatched" }
    data object Released : FilmWhereClause() { override val name = "Released"; override val value = "Released" }
    data object NotReleased : FilmWhereClause() { override val name = "NotReleased"; override val value = "NotReleased" }
    data object Owned : FilmWhereClause() { override val name = "Owned"; override val value = "Owned" }
    data object NotOwned : FilmWhereClause() { override val name = "NotOwned"; override val value = "NotOwned" }
    data object FeatureLength : FilmWhereClause() { override val name = "FeatureLength"; override val value = "FeatureLength" }
    data object NotFeatureLength : FilmWhereClause() { override val name = "NotFeatureLength"; override val value = "NotFeatureLength" }
    data object AddedPrivateNote : FilmWhereClause() { override val name = "AddedPrivateNote"; override val value = "AddedPrivateNote" }
    data object NotAddedPrivateNote : FilmWhereClause() { override val name = "NotAddedPrivateNote"; override val value = "NotAddedPrivateNote" }
    data object Film : FilmWhereClause() { override val name = "Film"; override val value = "Film" }
    data object TV : FilmWhereClause() { override val name = "TV"; override val value = "TV" }
    data object CustomisedBackdrop : FilmWhereClause() { override val name = "CustomisedBackdrop"; override val value = "CustomisedBackdrop" }
    data object NotCustomisedBackdrop : FilmWhereClause() { override val name = "NotCustomisedBackdrop"; override val value = "NotCustomisedBackdrop" }

    /**
     * Catches any unlisted string: "watched" in lower case gives Unknown("watched") and re-encodes
     * as "watched". An Unknown built with a listed token is not equal to the matching object.
     */
    data class Unknown(override val value: String) : FilmWhereClause() {
        override val name = value
    }

    companion object {
        /**
         * Holds all 18 known objects in declaration order, without Unknown. A case added to
         * valueOf but not here still decodes, but it is absent from this list.
         */
        val entries: List<FilmWhereClause> = listOf(InWatchlist, NotInWatchlist, Customised, NotCustomised, Watched, NotWatched, Released, NotReleased, Owned, NotOwned, FeatureLength, NotFeatureLength, AddedPrivateNote, NotAddedPrivateNote, Film, TV, CustomisedBackdrop, NotCustomisedBackdrop)

        /**
         * Never throws. The lookup is by exact string, so each token maps only to its own object:
         * "NotWatched" returns NotWatched, which has no link to Watched.
         */
        fun valueOf(value: String): FilmWhereClause = when (value) {
            "InWatchlist" -> InWatchlist
            "NotInWatchlist" -> NotInWatchlist
            "Customised" -> Customised
            "NotCustomised" -> NotCustomised
            "Watched" -> Watched
            "NotWatched" -> NotWatched
            "Released" -> Released
            "NotReleased" -> NotReleased
            "Owned" -> Owned
            "NotOwned" -> NotOwned
            "FeatureLength" -> FeatureLength
            "NotFeatureLength" -> NotFeatureLength
            "AddedPrivateNote" -> AddedPrivateNote
            "NotAddedPrivateNote" -> NotAddedPrivateNote
            "Film" -> Film
            "TV" -> TV
            "CustomisedBackdrop" -> CustomisedBackdrop
            "NotCustomisedBackdrop" -> NotCustomisedBackdrop
            else -> Unknown(value)
        }
    }

    object Serializer : KSerializer<FilmWhereClause>, java.io.Serializable {
        /**
         * Uses a primitive string kind, so a list of clauses is written as an array of strings
         * such as ["Released","Owned"].
         */
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.zalsanex.api.model.FilmWhereClauseSerializer", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: FilmWhereClause) = encoder.encodeString(value.value)

        /**
         * Accepts any string; only a non-string input fails, inside decodeString.
         */
        override fun deserialize(decoder: Decoder): FilmWhereClause = valueOf(decoder.decodeString())
    }
}
